package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.core.DrawableIds;

import com.ralnoto.tracker.legacy.model.beans.Location;

import org.parceler.Parcel;

/**
 * Data to fill a user header
 */
@Parcel
public class UserHeaderData {

    /**
     * Fields are package-private because the generated Parceler wrapper reads and writes them
     * directly.
     */
    Location mLocation;
    String mAvatarHref;
    String mHeaderHref;
    boolean isDefaultChallengeHeader;

    /**
     * Keeps this drawable until setDefaultHeaderResId replaces it.
     */
    @DrawableRes
    int mDefaultHeaderResId = DrawableIds.defaultHeaderBackground; //default header background

    public UserHeaderData() {
    }

    public String getAvatarHref() {
        return mAvatarHref;
    }

    @DrawableRes
    public int getDefaultHeaderResId() {
        return mDefaultHeaderResId;
    }

    public String getHeaderHref() {
        return mHeaderHref;
    }

    /**
     * Getter for Location, may be null
     */
    @Nullable
    public Location getLocation() {
        return mLocation;
    }

    public boolean isDefaultChallengeHeader() {
        return isDefaultChallengeHeader;
    }

    public void setAvatarHref(String avatarHref) {
        mAvatarHref = avatarHref;
    }

    /**
     * Set a specific default header, sort of overrides the state of
     * {@code isDefaultChallengeHeader}
     */
    public void setDefaultHeaderResId(@DrawableRes int defaultHeaderResId) {
        // Picking a specific drawable clears the challenge-header flag. Calling
        // setIsDefaultChallengeHeader(true) afterwards sets the flag again, so call order decides
        // the result.
        mDefaultHeaderResId = defaultHeaderResId;
        isDefaultChallengeHeader = false;
    }

    public void setHeaderHref(String headerHref) {
        mHeaderHref = headerHref;
    }

    /**
     * Use this if you want to set this instance to use the default challenge header
     * background resource
     */
    public void setIsDefaultChallengeHeader(boolean defaultChallengeHeader) {
        // Only changes the flag. The stored default drawable stays as it is.
        isDefaultChallengeHeader = defaultChallengeHeader;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    @Override
    public String toString() {
        return "UserHeaderData{" +
                "mCity='" + mLocation + '\'' +
                ", mAvatarHref='" + mAvatarHref + '\'' +
                ", mHeaderHref='" + mHeaderHref + '\'' +
                ", mDefaultHeaderResId=" + mDefaultHeaderResId +
                '}';
    }
}
