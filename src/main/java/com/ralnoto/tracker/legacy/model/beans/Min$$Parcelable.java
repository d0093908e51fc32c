/*
 * Wraps a Min so it can be passed in an Android Parcel through the Parceler library, storing its
 * lng and lat as nullable doubles. read mirrors write field for field, and both use one
 * IdentityCollection per parcel so a repeated instance is written once and restored as a single
 * shared object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Min$$Parcelable
    implements Parcelable, ParcelWrapper
{

    /**
     * Every read through CREATOR begins with an empty IdentityCollection, so identities from one
     * parcel never match objects from another.
     */
    public static final Creator<Min$$Parcelable> CREATOR = new Creator<Min$$Parcelable>() {


        @Override
        public Min$$Parcelable createFromParcel(Parcel parcel1) {
            return new Min$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Min$$Parcelable[] newArray(int i) {
            return new Min$$Parcelable[i];
        }

    }
    ;
    private Min min;

    public Min$$Parcelable(Min min) {
        this.min = min;
    }

    public static Min read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Min) identityMap.get(identity);
        }
        // The Min is placed in a freshly reserved slot before lng and lat are read and is put
        // under its written identity only at the end; meeting an identity that is still reserved
        // makes read throw ParcelerRuntimeException.
        int reservation = identityMap.reserve();
        Min min = new Min();
        identityMap.put(reservation, min);
        // The flag before each double is -1 for null and 1 otherwise, and read treats any
        // non-negative flag as meaning a value follows.
        min.lng = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        min.lat = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        identityMap.put(identity, min);
        return min;
    }

    public static void write(Min min, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(min);
        // An instance already written is stored as its identity only
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            // put assigns and returns the identity that read later uses to register the rebuilt
            // Min.
            parcel.writeInt(identityMap.put(min));
            // Example: lng 4.0 with lat null writes identity, 1, 4.0, -1, and read restores lng as
            // 4.0 and lat as null.
            if (min.lng == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(min.lng);
            }
            if (min.lat == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(min.lat);
            }
            return;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Min getParcel() {
        return min;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(min, parcel, i, new IdentityCollection());
    }
}
