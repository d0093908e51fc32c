/*
 * Carries the single verification code string, set through the constructor or setter; the
 * no-argument constructor leaves it null.
 */
package com.ralnoto.tracker.legacy.model.beans.mfa;

/**
 * The code the user received by text message.
 */
public class PostPhoneVerificationCodeRequest {
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PostPhoneVerificationCodeRequest() {
    }

    public PostPhoneVerificationCodeRequest(String code) {
        this.code = code;
    }
}
