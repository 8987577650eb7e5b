// Stand-in for the game SDK's init result (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class InitResult extends SdkResult {
    public InitResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
