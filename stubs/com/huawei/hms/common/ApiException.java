// Stand-in for com.huawei.hms.common.ApiException (HMS Core base): the failure of an HMS call, carrying its status
// code. The message is the status code as text, which is how the app's callers read it back.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
