/*
 * Wraps a CustomTimePeriod so it can travel through an Android Parcel using Parceler's identity
 * tracking. write emits an int identity and, only the first time an instance is seen in the
 * IdentityCollection, the two long fields "from" and "before", read by reflection. read does the
 * reverse, rebuilding the period from the two longs or returning the instance already read for
 * that identity, so one object written twice comes back as one object.
 */
package com.ralnoto.tracker.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CustomTimePeriod$$Parcelable implements Parcelable, ParcelWrapper<CustomTimePeriod> {
    private CustomTimePeriod customTimePeriod;

    public static final Creator<CustomTimePeriod$$Parcelable> CREATOR = new Creator<CustomTimePeriod$$Parcelable>() {
        @Override
        public CustomTimePeriod$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with a fresh IdentityCollection, so identities are
            // only shared within one parcel read.
            return new CustomTimePeriod$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CustomTimePeriod$$Parcelable[] newArray(int size) {
            return new CustomTimePeriod$$Parcelable[size];
        }
    };

    @Override
    public CustomTimePeriod getParcel() {
        return customTimePeriod;
    }

    public CustomTimePeriod$$Parcelable(CustomTimePeriod timePeriod) {
        customTimePeriod = timePeriod;
    }

    public static CustomTimePeriod read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // An identity already known but still reserved means the object is being read inside its
        // own construction, which cannot be resolved, so reading stops with an exception;
        // otherwise the earlier instance is reused.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CustomTimePeriod) identityCollection.get(identity);
        } else {

            // The slot is reserved before construction so a nested reference to it would be
            // detected as a loop above.
            int realIdentity = identityCollection.reserve();
            // Java evaluates arguments left to right, so the first long is "from" and the second
            // "before", matching the write order.
            CustomTimePeriod customTimePeriod = new CustomTimePeriod(parcel.readLong(), parcel.readLong());
            identityCollection.put(realIdentity, customTimePeriod);
            // Registered under both the freshly reserved key and the identity read from the
            // parcel, so later references by the parcel's identity resolve to this instance.
            identityCollection.put(identity, customTimePeriod);
            return customTimePeriod;
        }
    }

    public static void write(CustomTimePeriod customTimePeriod, Parcel parcel, int flags, IdentityCollection arg_identity_collection) {
        // getKey returns -1 for an unseen instance; a repeated instance writes only its identity,
        // so the same period written twice produces an int, two longs, then an int.
        int identity = arg_identity_collection.getKey(customTimePeriod);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(arg_identity_collection.put(customTimePeriod));
            parcel.writeLong((Long) InjectionUtil.getField(long.class, CustomTimePeriod.class, customTimePeriod, "from"));
            parcel.writeLong((Long) InjectionUtil.getField(long.class, CustomTimePeriod.class, customTimePeriod, "before"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A new IdentityCollection per call limits reference sharing to this single write.
        write(customTimePeriod, parcel, i, new IdentityCollection());
    }
}
