package com.ralnoto.tracker.legacy.model.beans.mfa;

/**
 * Asks for the verification code to be sent again.
 */
public class ResendPhoneVerificationCodeRequest {
    String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
