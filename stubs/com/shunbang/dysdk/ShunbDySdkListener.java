// Stand-in for the game SDK's listener types (the real SDK can't be had).
package com.shunbang.dysdk;

import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.InitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayResult;

public interface ShunbDySdkListener {
    interface InitListener {
        void onInitCallBack(InitResult result);
    }

    interface LogoutListener {
        void onLogoutCallBack(LogoutResult result);
    }

    interface ExitListener {
        void onExitCallBack(ExitResult result);
    }

    interface LoginListener {
        void onLoginCallBack(LoginResult result);
    }

    interface UploadRoleDataListener {
        void onCallBack(boolean success, String msg);
    }

    interface PayListener {
        void onPayCallBack(PayResult result);
    }
}
