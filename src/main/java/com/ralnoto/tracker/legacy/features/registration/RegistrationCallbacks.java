package com.ralnoto.tracker.legacy.features.registration;

import android.location.Location;

import com.ralnoto.tracker.legacy.holders.RegistrationData;

import java.util.List;

/**
 * Process the current registration data.
 */
public interface RegistrationCallbacks {

    /**
     * Set the nickname provided
     *
     * @param nickname nickname provided by the fragment
     */
    void onNicknameChanged(String nickname);

    /**
     * Set the email address provided
     *
     * @param email email address provided by the fragment
     */
    void onEmailChanged(String email);

    /**
     * Register this athlete
     */
    void submitRegistration();

    /**
     * Called when the password was changed for this athlete
     *
     * @param password the new password
     */
    void onPasswordChanged(String password);

    /**
     * Called when the city was changed
     *
     * @param city the new city
     */
    void onCityChanged(String city);

    /**
     * Set the address provided
     *
     * @param address the new address
     */
    void onAddressChanged(String address);

    /**
     * Reports the located city and country code together with the raw Location.
     */
    void onLocationFound(String city, String countryCode, Location gpsCoordinates);

    /**
     * Called when the address, coordinates, gender and city changed
     *
     * @param address    the new address
     * @param gender     new gender
     * @param city       the new city
     */
    void onPlaceSelected(String address, double gpsLatLong, double gpsLatLong2, RegistrationData.Gender gender, String city);

    /**
     * Set whether the location access is required.
     *
     * @param aBoolean flag whether location access is required
     */
    void setLocationRequired(boolean aBoolean);

    /**
     * Whether the Terms and Conditions toggle was accepted.
     * @param isChecked is the Terms and Conditions toggle checked.
     */
    void onTermsChanged(boolean isChecked);

    /**
     * RegistrationFragment2 calls this with the trimmed email once the address validates.
     */
    void showError(String error);

    void onPhoneChanged(String phone);

    void onOptInChanged(boolean optedIn);

    /**
     * True when every required list item is accepted. It is sent at bind time and after each
     * selection change.
     */
    void onListValidChanged(boolean valid);

    /**
     * Receives a new ArrayList built from the selected ids.
     */
    void onListSelected(List mutableList);
}
