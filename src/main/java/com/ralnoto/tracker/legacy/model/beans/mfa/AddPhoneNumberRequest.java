/*
 * Carries a phone number and its country calling code as two separate strings, built either empty
 * and filled by setters or in one step through the two-argument constructor.
 */
package com.ralnoto.tracker.legacy.model.beans.mfa;

/**
 * A phone number to verify.
 */
public class AddPhoneNumberRequest {
    String phoneNumber;
    String countryCallingCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public AddPhoneNumberRequest() {
    }

    /**
     * The number comes first, then the calling code.
     */
    public AddPhoneNumberRequest(String phoneNumber, String countryCallingCode) {
        this.phoneNumber = phoneNumber;
        this.countryCallingCode = countryCallingCode;
    }
}
