// Stand-in for the game SDK's logout result (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class LogoutResult extends SdkResult {
    public LogoutResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
