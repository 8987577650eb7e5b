// Stand-in for the game SDK (the real SDK, a sign-in and billing service, can't be had).
// Init always succeeds, called back a moment later (the app expects it may finish after the page loads);
// login is a plain dialog that takes any account name; billing answers unpaid.
package com.shunbang.dysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.shunbang.dysdk.common.utils.LogHelper;
import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.InitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayParams;
import com.shunbang.dysdk.entity.PayResult;
import com.shunbang.dysdk.entity.RoleData;
import com.shunbang.dysdk.entity.SdkResult.Status;

import java.util.UUID;

public class ShunbDySdk {
    private static final ShunbDySdk INSTANCE = new ShunbDySdk();
    private static final LoginResult.Platform PLATFORM = new LoginResult.Platform(1, "stand-in");

    private InitResult initResult = new InitResult(Status.FAIL, "not initialised");
    private LoginResult loginResult = new LoginResult(Status.FAIL, "not logged in");
    private ShunbDySdkListener.LoginListener loginListener;
    private ShunbDySdkListener.LogoutListener logoutListener;
    private ShunbDySdkListener.ExitListener exitListener;
    private RoleData roleData;

    public static ShunbDySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, final ShunbDySdkListener.InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initResult = new InitResult(Status.SECCUSS, "");
                listener.onInitCallBack(initResult);
            }
        });
    }

    /** The flag configures the SDK's own account UI, which the stand-in does not have. */
    public void setLogoutListener(ShunbDySdkListener.LogoutListener listener, boolean accountUiFlag) {
        logoutListener = listener;
    }

    public void setExitListener(ShunbDySdkListener.ExitListener listener) {
        exitListener = listener;
    }

    public void setLoginListener(ShunbDySdkListener.LoginListener listener) {
        loginListener = listener;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public boolean isLogin() {
        return loginResult.isSeccuss();
    }

    public void showLoginDialog(Activity activity, boolean cancelable) {
        loginResult = new LoginResult(Status.ING, "login under way");
        final EditText account = new EditText(activity);
        account.setHint("account");
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setView(account)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        login(new LoginResult(Status.FAIL, "login cancelled"));
                    }
                })
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString();
                        login(name.isEmpty() ? new LoginResult(Status.FAIL, "no account given")
                                : new LoginResult(name, name, name, "", UUID.randomUUID().toString(), PLATFORM));
                    }
                })
                .show();
    }

    private void login(LoginResult result) {
        loginResult = result;
        if (loginListener != null) {
            loginListener.onLoginCallBack(result);
        }
    }

    /** The SDK's own account UI offers this; no line of the app calls it. */
    public void logout() {
        loginResult = new LoginResult(Status.FAIL, "logged out");
        if (logoutListener != null) {
            logoutListener.onLogoutCallBack(new LogoutResult(Status.SECCUSS, ""));
        }
    }

    public void uploadRoleInfo(RoleData data, ShunbDySdkListener.UploadRoleDataListener listener) {
        roleData = data;
        LogHelper.e("uploadRoleInfo", roleData.toString());
        listener.onCallBack(true, "");
    }

    public void showShareDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Share").setPositiveButton("OK", null).show();
    }

    public void showCafeUI(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Customer service").setPositiveButton("OK", null).show();
    }

    /** Billing is not rebuilt: every order is answered unpaid. */
    public void pay(Activity activity, PayParams params, ShunbDySdkListener.PayListener listener) {
        listener.onPayCallBack(new PayResult(Status.FAIL, "unpaid: " + params));
    }

    public void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exit(Status.FAIL);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit(Status.FAIL);
                    }
                })
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit(Status.SECCUSS);
                    }
                })
                .show();
    }

    private void exit(Status status) {
        if (exitListener != null) {
            exitListener.onExitCallBack(new ExitResult(status, status == Status.SECCUSS ? "" : "exit cancelled"));
        }
    }
}
