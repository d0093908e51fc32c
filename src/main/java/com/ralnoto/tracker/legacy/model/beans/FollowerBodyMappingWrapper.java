/*
 * Pairs a FollowerBody with an integer relation type in a hand-written Parcelable. writeToParcel
 * wraps the body through Parcels.wrap and then writes the type. The Parcel constructor reads them
 * back in that order and unwraps the body.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.parceler.Parcels;

public class FollowerBodyMappingWrapper implements Parcelable {

    public static final Creator<FollowerBodyMappingWrapper> CREATOR = new Creator<FollowerBodyMappingWrapper>() {
        @Override
        public FollowerBodyMappingWrapper createFromParcel(Parcel in) {
            return new FollowerBodyMappingWrapper(in);
        }

        @Override
        public FollowerBodyMappingWrapper[] newArray(int size) {
            return new FollowerBodyMappingWrapper[size];
        }
    };
    FollowerBody mInnerObject;
    int mRelationType;

    public FollowerBodyMappingWrapper(int relationType, @NonNull FollowerBody innerObject) {
        mInnerObject = innerObject;
        mRelationType = relationType;
    }

    /**
     * Leaves the body null and the relation type 0.
     */
    public FollowerBodyMappingWrapper() {

    }

    protected FollowerBodyMappingWrapper(Parcel in) {
        // FollowerBody's class loader is passed so readParcelable can load the wrapper class that
        // Parcels.wrap wrote for the body.
        mInnerObject = (FollowerBody) Parcels.unwrap(in.readParcelable(FollowerBody.class.getClassLoader()));
        mRelationType = in.readInt();
    }

    public FollowerBody getInnerObject() {
        return mInnerObject;
    }

    public int getRelationType() {
        return mRelationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(Parcels.wrap(mInnerObject), 0);
        parcel.writeInt(mRelationType);
    }
}
