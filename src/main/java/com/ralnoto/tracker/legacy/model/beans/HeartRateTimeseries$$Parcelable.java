/*
 * Lets a HeartRateTimeseries travel through an Android Parcel by the same token scheme as the
 * other wrappers: an int identity token, then time as a string and bpm as an int. writeToParcel
 * and CREATOR each use a fresh IdentityCollection, so shared identity holds only within a single
 * parcel operation unless a caller passes its own collection to read and write.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HeartRateTimeseries$$Parcelable implements Parcelable, ParcelWrapper<HeartRateTimeseries> {

    private HeartRateTimeseries wrappedTimeseries;

    public HeartRateTimeseries$$Parcelable(HeartRateTimeseries heartRateTimeseries) {
        wrappedTimeseries = heartRateTimeseries;
    }

    @Override
    public HeartRateTimeseries getParcel() {
        return wrappedTimeseries;
    }

    public static final Parcelable.Creator<HeartRateTimeseries$$Parcelable> CREATOR = new Parcelable.Creator<HeartRateTimeseries$$Parcelable>() {
        @Override
        public HeartRateTimeseries$$Parcelable createFromParcel(Parcel parcel) {
            return new HeartRateTimeseries$$Parcelable(HeartRateTimeseries$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public HeartRateTimeseries$$Parcelable[] newArray(int size) {
            return new HeartRateTimeseries$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(wrappedTimeseries, parcel, flags, new IdentityCollection());
    }

    /**
     * A token already present returns the stored instance. A token still reserved means the object
     * refers back to itself mid-build, and ParcelerRuntimeException is thrown.
     */
    public static HeartRateTimeseries read(Parcel parcel, IdentityCollection identityMap) {
        int token = parcel.readInt();
        if (identityMap.containsKey(token)) {
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (HeartRateTimeseries) identityMap.get(token);
        }
        // Generate a new key now and add it to the map
        int key = identityMap.reserve();
        HeartRateTimeseries timeseries = new HeartRateTimeseries();
        // Registered under the reserved key before its fields are read, so the instance is known
        // while it is being built.
        identityMap.put(key, timeseries);
        timeseries.time = parcel.readString();
        // bpm is read with no null marker, matching write, which writes it as a plain int.
        timeseries.bpm = parcel.readInt();
        // Also stored under the wire token, so a later repeat of that token resolves to this
        // object.
        identityMap.put(token, timeseries);
        return timeseries;
    }

    /**
     * A timeseries already in identityMap is written as its token alone; otherwise it gets a new
     * token, followed by time and bpm in the order read expects. For example, writing one instance
     * twice with a shared collection produces the full record once and then a bare token.
     */
    public static void write(HeartRateTimeseries timeseries, Parcel parcel, int flags, IdentityCollection identityMap) {
        int token = identityMap.getKey(timeseries);
        if (token != -1) {
            parcel.writeInt(token);
        } else {
            token = identityMap.put(timeseries);
            parcel.writeInt(token);
            parcel.writeString(timeseries.time);
            parcel.writeInt(timeseries.bpm);
        }
    }
}
