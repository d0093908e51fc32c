package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.parceler.ParcelWrapper;

/**
 * Parceler wrapper of a SocialChallenge (Parcels.wrap/unwrap, e.g. the invite screen's challenge
 * extra): the challenge travels as its JSON form, the form the REST API gives it in, so every
 * field, nested object and list comes back as it was; null stays null.
 */
public class SocialChallenge$$Parcelable
    implements Parcelable, ParcelWrapper<SocialChallenge>
{

    private static final Gson GSON = new Gson();

    public static final Creator<SocialChallenge$$Parcelable> CREATOR = new Creator<SocialChallenge$$Parcelable>() {

        @Override
        public SocialChallenge$$Parcelable createFromParcel(Parcel parcel1) {
            String json = parcel1.readString();
            return new SocialChallenge$$Parcelable(json == null ? null : GSON.fromJson(json, SocialChallenge.class));
        }

        @Override
        public SocialChallenge$$Parcelable[] newArray(int i) {
            return new SocialChallenge$$Parcelable[i];
        }

    }
    ;
    private SocialChallenge socialChallenge;

    public SocialChallenge$$Parcelable(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SocialChallenge getParcel() {
        return socialChallenge;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(socialChallenge == null ? null : GSON.toJson(socialChallenge));
    }
}
