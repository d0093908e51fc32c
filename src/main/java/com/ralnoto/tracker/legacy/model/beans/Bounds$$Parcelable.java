/*
 * Turns one Bounds into Parcel data and back, using an IdentityCollection so that an object met
 * twice is written once and later referenced by its identity number. Writing puts the identity
 * number first and, for an object not yet written, its max and then min parts through their own
 * wrappers; reading mirrors that order, so read and write must change together.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper carrying one Bounds: its identity key, then max and min through their own
 * wrappers, in the order read expects.
 */
public class Bounds$$Parcelable
    implements Parcelable, ParcelWrapper<Bounds>
{

    public static final Creator<Bounds$$Parcelable> CREATOR = new Creator<Bounds$$Parcelable>() {

        @Override
        public Bounds$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel starts with a fresh IdentityCollection, so shared references are
            // resolved only within one parcel.
            return new Bounds$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Bounds$$Parcelable[] newArray(int size) {
            return new Bounds$$Parcelable[size];
        }
    };

    private Bounds bounds$$0;

    public Bounds$$Parcelable(Bounds bounds$$0) {
        this.bounds$$0 = bounds$$0;
    }

    @Override
    public Bounds getParcel() {
        return bounds$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(bounds$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Reads the identity number first; if it is already known, the shared instance is returned,
     * otherwise a new Bounds is built from the data that follows.
     */
    public static Bounds read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity that is reserved but not yet filled is treated as a loop and stops
            // reading with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Bounds) identityMap.get(identity);
        }
        // The new object is registered under a reserved slot before its parts are read, so the
        // nested reads run with it already held in the map.
        int reservation = identityMap.reserve();
        Bounds bounds = new Bounds();
        identityMap.put(reservation, bounds);
        bounds.max = Max$$Parcelable.read(parcel, identityMap);
        bounds.min = Min$$Parcelable.read(parcel, identityMap);
        // Only after both parts are read is it stored under the identity number from the parcel,
        // which later references to it use.
        identityMap.put(identity, bounds);
        return bounds;
    }

    public static void write(Bounds bounds, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written yet in this pass.
        int identity = identityMap.getKey(bounds);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns and returns a new identity, which is written ahead of the parts so read
            // can register the object before reading them.
            parcel.writeInt(identityMap.put(bounds));
            Max$$Parcelable.write(bounds.max, parcel, flags, identityMap);
            Min$$Parcelable.write(bounds.min, parcel, flags, identityMap);
        }
    }
}
