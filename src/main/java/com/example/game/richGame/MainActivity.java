/*
 * Hosts a full-screen portrait WebView game page and bridges it to ShunbDySdk. The page calls
 * named JavaScript objects to start SDK login, upload the role, open share or support, pay and
 * exit, and SDK listeners push results back into the page by loading javascript: URLs. Login needs
 * both a finished SDK init and the page's auto-login flag, so isInitStata and isAutoLoginState are
 * shared between the init callback and the richInitSdkAc bridge, and whichever arrives second
 * opens the login dialog. A successful login stores mLoginResult, shows the floating view and
 * sends account fields to the page. mLoginResult then gates the exit dialog on back press.
 */
package com.example.game.richGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shunbang.dysdk.ShunbDySdk;
import com.shunbang.dysdk.ShunbDySdkListener;
import com.shunbang.dysdk.common.utils.LogHelper;
import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.InitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayParams;
import com.shunbang.dysdk.entity.PayResult;
import com.shunbang.dysdk.entity.RoleData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class MainActivity extends Activity {
    private WebView webview;
    /**
     * Holds "0" until the SDK init callback reports success, then "1"; the richInitSdkAc bridge
     * compares it as a string.
     */
    private String isInitStata = "0";
    private String isAutoLoginState = null; // null until the page reports its auto-login state
    /**
     * Holds the latest successful login; it is reset to null at the start of every login callback,
     * so a failed login also turns off the exit dialog in onBackPressed.
     */
    private LoginResult mLoginResult;

    /**
     * Made visible after a successful login or on restart while logged in; hidden right after
     * creation and in onStop.
     */
    private View floatView;//悬浮窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题 必须要设置在加载布局前
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏通知栏

        setContentView(R.layout.activity_main);

        webview = findViewById(R.id.webview);
        // The page and its bridge objects rely on JavaScript, and DOM storage lets the page keep
        // web storage.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        Locale mLocale;
        // From API 24 the first entry of the user's locale list is used; older versions only offer
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocale = LocaleList.getDefault().get(0);
        } else {
            mLocale = Locale.getDefault();
        }

        // For example, language "zh" and country "CN" give "zh-CN"; an empty country gives "zh-".
        String languageType = mLocale.getLanguage() + "-" + mLocale.getCountry();
        Log.d("当前系统语言：", languageType);

        // Appending the current epoch milliseconds as v makes each launch request a distinct URL,
        // so a cached copy of the page is not reused.
        String v = "" + new Date().getTime();
        webview.loadUrl("https://cdn.game.example/rich_sdk/7724Android/index.html?v=" + v + "&languageType=" + languageType);

        // getViewId resolves the id from its resource name at run time rather than through the R
        // class.
        floatView = findViewById(getViewId("demo_floatview"));
        floatView.setVisibility(View.GONE);

        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A WebView cannot load this non-http scheme, so the link is handed to another app
                // through ACTION_VIEW. Returning true stops the WebView from loading it. If no app
                // handles the link, the exception is only printed and the URL is still consumed.
                if (url.startsWith("weixin://wap/pay?")) {

                    //支付拉起微信
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webview.setWebViewClient(mWebViewClient);

        /*
        ### 初始化SDK及监听 ###
        */
        LogHelper.debug = true;//SDK调试开关
        // Init completes through a callback, which may come before or after the page reports its
        // auto-login flag through richInitSdkAc; each side checks the other's state so login
        // starts exactly when both are known.
        ShunbDySdk.getInstance().initSdk(this, new ShunbDySdkListener.InitListener() {
            @Override
            public void onInitCallBack(InitResult result) {
                Log.d("初始化回调：", result.toString());
                if (result.isSeccuss()) {//初始化成功
                    isInitStata = "1";
                    if (isAutoLoginState != null) {
                        sdk_loginAc(isAutoLoginState);
                    }

                }
            }
        });
        //注销监听
        ShunbDySdk.getInstance().setLogoutListener(new ShunbDySdkListener.LogoutListener() {

            @Override
            public void onLogoutCallBack(LogoutResult result) {
                if (result.isSeccuss()) {//注销成功
                    // The JavaScript is posted to the WebView's thread so that loadUrl runs where
                    // the WebView expects its calls.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            // Formatting with an empty argument yields logoutSdkAc(''), so the
                            // page is told about the logout with an empty payload.
                            String jsCode = String.format("javascript:G7724Android.logoutSdkAc('%s')", "");
                            webview.loadUrl(jsCode);
                        }
                    });
                }
            }
        }, false);
        //退出监听
        ShunbDySdk.getInstance().setExitListener(new ShunbDySdkListener.ExitListener() {
            @Override
            public void onExitCallBack(ExitResult result) {
                if (result.isSeccuss()) {//退出成功
                    // Closing the activity is the only exit path that follows a confirmed SDK
                    // exit.
                    finish();
                }
            }
        });
        //登陆监听
        ShunbDySdk.getInstance().setLoginListener(new ShunbDySdkListener.LoginListener() {
            @Override
            public void onLoginCallBack(LoginResult result) {
                // Clearing first ensures a failed result leaves no earlier login behind.
                mLoginResult = null;
                Log.d("sdk登陆参数：", result.toString());
                if (result.isSeccuss()) {
                    mLoginResult = result;
                    GoLoginAc();
                }
            }
        });

        // Calling AppExt.backToApp() from the page ends the whole process, not just this activity.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void backToApp() {
                System.exit(0);
            }
        }, "AppExt");

        // Every bridge object implements the same one-method JsInteration, so the JavaScript name
        // alone decides which action runs. Here the page passes its auto-login flag, which is
        // stored so the init callback can start login later if init is not done yet.
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String message) {
                isAutoLoginState = message;
                if (isInitStata.equals("1")) {
                    sdk_loginAc(isAutoLoginState);
                }
            }
        }, "richInitSdkAc");

        //设置需要登陆超时重新拉起登陆UI
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String message) {
                // The page can reopen the login dialog at any time, for example after a login
                // timeout; the message follows the same "1" rule as sdk_loginAc.
                sdk_loginAc(message);
            }
        }, "richLoginUIAc");


        //登陆成功后进入游戏
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String roleInfoStr) {
                // Bridge methods are called on a WebView background thread, so SDK work is posted
                // to the view's thread.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The JSON must carry string fields cpId, appId, level, loginToken,
                            // roleId, roleName, serverId, serverName and vip. A missing key throws
                            // JSONException, which is printed, and nothing is uploaded.
                            JSONObject jsonRoleObject = new JSONObject(roleInfoStr);

                            RoleData data = new RoleData();
                            data.setCpId(jsonRoleObject.getString("cpId"))
                                    .setAppId(jsonRoleObject.getString("appId"))
                                    .setLevel(jsonRoleObject.getString("level"))
                                    .setLoginToken(jsonRoleObject.getString("loginToken"))
                                    .setRoleId(jsonRoleObject.getString("roleId"))
                                    .setRoleName(jsonRoleObject.getString("roleName"))
                                    .setServerId(Long.parseLong(jsonRoleObject.getString("serverId")))
                                    .setServerName(jsonRoleObject.getString("serverName"))
                                    .setVip(jsonRoleObject.getString("vip")
                            );
                            // The upload result is received but not acted on.
                            ShunbDySdk.getInstance().uploadRoleInfo(data, new ShunbDySdkListener.UploadRoleDataListener() {
                                @Override
                                public void onCallBack(boolean success, String msg) {
                                }
                            });

                        } catch (JSONException jsonE) {
                            jsonE.printStackTrace();
                        }
                    }
                });

            }
        }, "richGoGameAc");  //登陆成功后进入游戏

        //分享
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String message) {
                // Share and support requests ignore their message argument and only open the SDK's
                // own screens on the view's thread.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        ShunbDySdk.getInstance().showShareDialog(MainActivity.this);
                    }
                });


            }
        }, "richShareAc");

        //客服
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String message) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        ShunbDySdk.getInstance().showCafeUI(MainActivity.this);
                    }
                });


            }
        }, "richShowCafeUIAc");


        //支付
        webview.addJavascriptInterface(new JsInteration() {
            @JavascriptInterface
            public void toastMessage(final String payInfoStr) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {


                        // Payment stops with only a log line when init has failed or no user is
                        // logged in; the page gets no reply.
                        if (!ShunbDySdk.getInstance().getInitResult().isSeccuss()) {
                            Log.d("初始化失败 不能支付：", ShunbDySdk.getInstance().getInitResult().getErrorMsg());
                            return;
                        }
                        if (!ShunbDySdk.getInstance().isLogin()) {
                            Log.d("没有登陆 不能支付：", ShunbDySdk.getInstance().getLoginResult().getErrorMsg());
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(payInfoStr);

                            // An absent-from-the-enum or differently cased currency code falls
                            // back to USD through getCurrency.
                            PayParams.Currency currency = getCurrency(jsonObject.getString("currency"));


                            PayParams payParams = new PayParams();

                            payParams.setModel(jsonObject.getString("model"));
                            payParams.setCpOrder(jsonObject.getString("cporder"));
                            payParams.setGoodsName(jsonObject.getString("goodsname"));
                            // The fee is sent as a string and parsed as a float, for example
                            // "6.00" becomes 6.0f.
                            payParams.setFee(Float.parseFloat(jsonObject.getString("fee")));
                            payParams.setExt(jsonObject.getString("ext"));
                            payParams.setCurrency(currency);

                            //支付接口
                            ShunbDySdk.getInstance().pay(MainActivity.this, payParams, new ShunbDySdkListener.PayListener() {
                                @Override
                                public void onPayCallBack(PayResult result) {

                                    // The pay result is only logged and is not forwarded to the
                                    // page.
                                    Log.d("支付回调：", result.toString());

                                }
                            });


                        } catch (JSONException jsonE) {
                            jsonE.printStackTrace();
                        }

                    }
                });


            }
        }, "richPayAc");  //支付

        // Logs the signing certificate hash at startup.
        getSignKeyHash();
    }

    /**
     * Scans the enum constants in order and returns the first whose getValue() equals the code
     * exactly, so matching is case-sensitive. A null or unknown code returns USD.
     */
    private PayParams.Currency getCurrency(final String currencyStr) {
        for (PayParams.Currency c : PayParams.Currency.values()) {
            if (c.getValue().equals(currencyStr)) {
                return c;
            }
        }
        return PayParams.Currency.USD;
    }


    public void sdk_loginAc(final String autoLoginState) {
        webview.post(new Runnable() {
            @Override
            public void run() {

                // "1" means the page requires login, so the dialog cannot be dismissed; any other
                // value makes it cancelable.
                boolean cancelable = !autoLoginState.equals("1");


                ShunbDySdk.getInstance().showLoginDialog(MainActivity.this, cancelable);
            }
        });

    }


    /**
     * Sends the stored login to the page as a single-quoted string of key=value pairs, so
     * mLoginResult must be set when the posted runnable runs.
     */
    public void GoLoginAc() {
        webview.post(new Runnable() {
            @Override
            public void run() {
                floatView.setVisibility(View.VISIBLE);
                // Text fields are escaped so quotes, backslashes and line breaks cannot close the
                // JavaScript string early. The numeric platform id is appended without escaping,
                // and a null field is formatted as the text null.
                String jsCode = String.format("javascript:G7724Android.loginSdkInfoAc('uid=%s&userName=%s&nickName=%s&avatar=%s&token=%s&platformId=%s&platformName=%s')",
                        escapeJs(mLoginResult.getUid()),
                        escapeJs(mLoginResult.getUserName()),
                        escapeJs(mLoginResult.getNickName()),
                        escapeJs(mLoginResult.getAvatar()),
                        escapeJs(mLoginResult.getToken()),
                        mLoginResult.getPlatform().getId() + "",
                        escapeJs(mLoginResult.getPlatform().getName())
                );
                webview.loadUrl(jsCode);
            }
        });

    }

    // 转义后可安全放入JS单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; for example, a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    private interface JsInteration {

        void toastMessage(final String message);
    }

    /**
     * Returns the Base64 SHA digest of the signing certificate, logging each one. With several
     * signatures the last one wins, and a missing package info or signature list yields an empty
     * string.
     */
    public String getSignKeyHash() {
        String KeyHash = "";
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return KeyHash;
            } else {
                Signature[] signatures = packageInfo.signatures;
                if (signatures == null || signatures.length == 0) {
                    return KeyHash;
                } else {
                    for (final Signature signature : signatures) {
                        try {
                            // In standard Java providers, "SHA" names SHA-1. Base64.DEFAULT also
                            // wraps lines and ends the result with a newline.
                            MessageDigest md = MessageDigest.getInstance("SHA");
                            md.update(signature.toByteArray());
                            LogHelper.e("sign_key_hash0:", signature.toCharsString());
                            KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                            LogHelper.e("sign_key_hash:", KeyHash);
                        } catch (final NoSuchAlgorithmException e1) {
                            e1.printStackTrace();
                        }

                    }
                }

            }

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return KeyHash;

    }

    private int getViewId(String idStr) {
        // getIdentifier returns 0 when no id of that name exists in this package.
        return getResources().getIdentifier(idStr, "id", getPackageName());
    }

    /**
     * 重启
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Brings the floating view back in line with the login state after onStop hid it.
        floatView.setVisibility(ShunbDySdk.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        // Shows a non-cancelable login only when init succeeded, no user is logged in, and no
        // login is in progress (status ING), so a second dialog is not stacked over a running
        // login.
        if (ShunbDySdk.getInstance().getInitResult().getStatus() == InitResult.Status.SECCUSS && !ShunbDySdk.getInstance().isLogin() && ShunbDySdk.getInstance().getLoginResult().getStatus() != LoginResult.Status.ING) {
            sdk_loginAc("1");
        }
    }

    /**
     * 停止
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Hides the floating view while the activity is not visible.
        floatView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // The default back handling is not called, so back never finishes the activity directly.
        // Exit goes through the SDK exit dialog, which finishes on success, and before any login
        // back does nothing.
        Log.d("BzSDK", "OnBackPressed.");
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (mLoginResult != null)//登陆成功才能弹出退出框
                    ShunbDySdk.getInstance().showExitDialog(MainActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
