/*
 * Holds the user's phone number in entered and canonical form, its calling code and two
 * confirmation flags, and moves them through a Parcel. writeToParcel writes the fields, and the
 * protected Parcel constructor, reached through CREATOR, reads them back. The two sides must stay
 * in step, since the parcel carries no field names.
 */
package com.ralnoto.tracker.legacy.model.beans.mfa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verification state of the user's phone number and e-mail address. Parcelable, so the
 * verification screens receive it in their arguments; the parcel holds the five fields in
 * declaration order.
 */
public class Profile implements Parcelable {
    String phoneNumber;
    String countryCallingCode;
    String phoneNumberCanonical;
    Boolean phoneNumberConfirmed;
    Boolean emailConfirmed;

    public Profile() {
    }

    /**
     * Reads strings, then flags, in the sequence writeToParcel wrote them; swapping two reads of
     * the same type, such as phoneNumber and countryCallingCode, would silently exchange their
     * values.
     */
    protected Profile(Parcel in) {
        phoneNumber = in.readString();
        countryCallingCode = in.readString();
        phoneNumberCanonical = in.readString();
        // The flags go through readValue and writeValue rather than an int, so a null Boolean
        // survives the round trip; the class loader passed is that of Boolean.
        phoneNumberConfirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        emailConfirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(countryCallingCode);
        dest.writeString(phoneNumberCanonical);
        dest.writeValue(phoneNumberConfirmed);
        dest.writeValue(emailConfirmed);
    }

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
