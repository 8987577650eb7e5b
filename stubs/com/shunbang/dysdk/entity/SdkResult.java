// Stand-in for the game SDK (the real SDK can't be had): what every SDK result shares.
package com.shunbang.dysdk.entity;

public class SdkResult {
    public enum Status {
        SECCUSS, ING, FAIL
    }

    private final Status status;
    private final String errorMsg;

    SdkResult(Status status, String errorMsg) {
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", errorMsg=" + errorMsg + "}";
    }
}
