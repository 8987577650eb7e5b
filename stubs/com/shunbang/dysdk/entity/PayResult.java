// Stand-in for the game SDK's pay result (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class PayResult extends SdkResult {
    public PayResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
