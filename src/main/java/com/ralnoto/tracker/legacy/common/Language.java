/*
 * Value object that pairs a language code with an optional string resource for its display name.
 * Language$$Parcelable reads and writes its package-private fields directly.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import org.parceler.Parcel;

@Parcel
public class Language {

    @StringRes
    int nameResId;

    @NonNull
    String code;

    public Language(@NonNull String code, @StringRes int nameResId) {

        this.code = code;
        this.nameResId = nameResId;
    }

    public Language(@NonNull String code) {

        this.code = code;
    }

    public Language() {

    }

    @NonNull
    public String getLanguageCode() {

        return code;
    }

    @NonNull
    public String getLocalizedName(@NonNull Context context) {
        // A nameResId of zero, as left by the one-argument and no-argument constructors, yields an
        // empty name without any resource lookup.
        return nameResId > 0 ?
                context.getString(nameResId)
                :
                "";
    }

    @Override
    public String toString() {
        return "Language{" +
                "code='" + code + '\'' +
                ", nameResId=" + nameResId +
                '}';
    }
}
