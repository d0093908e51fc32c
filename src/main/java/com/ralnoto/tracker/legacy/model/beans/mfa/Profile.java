package com.ralnoto.tracker.legacy.model.beans.mfa;

/**
 * Verification state of the user's phone number and e-mail address.
 */
public class Profile {
    String phoneNumber;
    String countryCallingCode;
    String phoneNumberCanonical;
    Boolean phoneNumberConfirmed;
    Boolean emailConfirmed;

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

    public String getPhoneNumberCanonical() {
        return phoneNumberCanonical;
    }

    public void setPhoneNumberCanonical(String phoneNumberCanonical) {
        this.phoneNumberCanonical = phoneNumberCanonical;
    }

    public Boolean getPhoneNumberConfirmed() {
        return phoneNumberConfirmed;
    }

    public void setPhoneNumberConfirmed(Boolean phoneNumberConfirmed) {
        this.phoneNumberConfirmed = phoneNumberConfirmed;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(Boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }
}
