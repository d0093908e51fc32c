/*
 * Wraps a Max so it can travel in an Android Parcel through the Parceler library, writing and
 * reading its lng and lat as nullable doubles. write and read must handle the fields in the same
 * order, and both share an IdentityCollection so an instance met twice in one parcel is stored
 * once and comes back as the same object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Max$$Parcelable
    implements Parcelable, ParcelWrapper
{

    /**
     * Each parcel read starts from a fresh IdentityCollection, so identities only mean something
     * within one parcel.
     */
    public static final Creator<Max$$Parcelable> CREATOR = new Creator<Max$$Parcelable>() {


        @Override
        public Max$$Parcelable createFromParcel(Parcel parcel1) {
            return new Max$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Max$$Parcelable[] newArray(int i) {
            return new Max$$Parcelable[i];
        }

    }
    ;
    private Max max;

    public Max$$Parcelable(Max max) {
        this.max = max;
    }

    public static Max read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Max) identityMap.get(identity);
        }
        // The new Max fills a reserved slot before its fields are read and is put under its
        // written identity only afterwards; an identity still marked reserved when met again makes
        // read throw instead of returning a half-built object.
        int reservation = identityMap.reserve();
        Max max = new Max();
        identityMap.put(reservation, max);
        // A flag int of -1 means null with no double after it; any non-negative flag is followed
        // by the value.
        max.lng = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        max.lat = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        identityMap.put(identity, max);
        return max;
    }

    public static void write(Max max, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(max);
        // An instance already written is stored as its identity only
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.put(max));
            // Example: lng null and lat 2.5 produce identity, -1, 1, 2.5 in the parcel.
            if (max.lng == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(max.lng);
            }
            if (max.lat == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(max.lat);
            }
            return;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Max getParcel() {
        return max;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(max, parcel, i, new IdentityCollection());
    }
}
