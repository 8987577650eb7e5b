// Stand-in for the game SDK's exit result (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class ExitResult extends SdkResult {
    public ExitResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
