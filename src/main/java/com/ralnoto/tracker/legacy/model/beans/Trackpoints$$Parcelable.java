/*
 * Converts a Trackpoints record to and from a Parcel. After the identity int it writes lng, seg,
 * dst, time, lat and ele in that order, and read consumes them in the same order, so any change
 * must be made in both methods. The shared IdentityCollection lets a point already written in the
 * same operation go out as its key alone and be rebuilt as the same instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Trackpoints$$Parcelable implements Parcelable, ParcelWrapper<Trackpoints> {
    public static final Parcelable.Creator<Trackpoints$$Parcelable> CREATOR = new Parcelable.Creator<Trackpoints$$Parcelable>() {
        @Override
        public Trackpoints$$Parcelable createFromParcel(Parcel parcel) {
            return new Trackpoints$$Parcelable(Trackpoints$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Trackpoints$$Parcelable[] newArray(int size) {
            return new Trackpoints$$Parcelable[size];
        }
    };
    private Trackpoints trackpoints;

    public Trackpoints$$Parcelable(Trackpoints trackpoints) {
        this.trackpoints = trackpoints;
    }

    public Trackpoints getParcel() {
        return this.trackpoints;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.trackpoints, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeated point writes only its key; a new one gets a key from put followed by its six
     * fields.
     */
    public static void write(Trackpoints trackpoints, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(trackpoints);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(trackpoints));
        // Boxed doubles use a marker: null writes -1 alone, while 52.5 writes 1 and then the
        // double.
        if (trackpoints.lng == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(trackpoints.lng.doubleValue());
        }
        // seg, like ele at the end, is a primitive and is written without a marker, since it can't
        // be null.
        parcel.writeInt(trackpoints.seg);
        if (trackpoints.dst == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(trackpoints.dst.doubleValue());
        }
        parcel.writeString(trackpoints.time);
        if (trackpoints.lat == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(trackpoints.lat.doubleValue());
        }
        parcel.writeDouble(trackpoints.ele);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the cached instance for a finished key and throws for one still reserved, before any
     * field is consumed.
     */
    public static Trackpoints read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Trackpoints) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // value holds both lng and dst in turn. Each is assigned to its field right after being
        // read, so the second read doesn't disturb the first.
        Double value;
        Double latValue;
        int reservedId = identityMap.reserve();
        Trackpoints trackpoints = new Trackpoints();
        identityMap.put(reservedId, trackpoints);
        // Any negative marker means null; otherwise a double follows.
        if (parcel.readInt() < 0) {
            value = null;
        } else {
            value = Double.valueOf(parcel.readDouble());
        }
        trackpoints.lng = value;
        trackpoints.seg = parcel.readInt();
        if (parcel.readInt() < 0) {
            value = null;
        } else {
            value = Double.valueOf(parcel.readDouble());
        }
        trackpoints.dst = value;
        trackpoints.time = parcel.readString();
        if (parcel.readInt() < 0) {
            latValue = null;
        } else {
            latValue = Double.valueOf(parcel.readDouble());
        }
        trackpoints.lat = latValue;
        trackpoints.ele = parcel.readDouble();
        // Stores the finished point under the identity read at the start.
        identityMap.put(identity, trackpoints);
        return trackpoints;
    }
}
