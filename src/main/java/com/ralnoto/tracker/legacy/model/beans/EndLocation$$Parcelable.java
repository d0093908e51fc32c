/*
 * Wraps an EndLocation so it can travel through an Android Parcel, using the Parceler library's
 * IdentityCollection so that each instance is written once and any later occurrence is written as
 * a back-reference. CREATOR and writeToParcel each start a fresh collection. Other wrappers call
 * the static read and write with their own shared collection when an EndLocation is nested inside
 * them. Read must consume values in exactly the order write emits them: id, lng, city,
 * countryCode, postalCode, lat, continentCode.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class EndLocation$$Parcelable
    implements Parcelable, ParcelWrapper<EndLocation>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<EndLocation$$Parcelable> CREATOR = new Creator<EndLocation$$Parcelable>() {


        @Override
        public EndLocation$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new EndLocation$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public EndLocation$$Parcelable[] newArray(int size) {
            return new EndLocation$$Parcelable[size] ;
        }

    }
    ;
    private EndLocation endLocation$$0;

    public EndLocation$$Parcelable(EndLocation endLocation$$0) {
        this.endLocation$$0 = endLocation$$0;
    }

    @Override
    public EndLocation getParcel() {
        return endLocation$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(endLocation$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * The leading id is read first. An id already in the collection returns that same instance, so
     * an object written twice in one pass comes back shared. A reserved id means the object is
     * still being built, which signals a loop and aborts.
     */
    public static EndLocation read(android.os.Parcel parcel, org.parceler.IdentityCollection service) {
        int position = parcel.readInt();
        if (service.containsKey(position)) {
            if (service.isReserved(position)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((EndLocation) service.get(position));
        } else {
            // The new instance is registered under a reserved identity before its fields are read.
            // Once complete, it is also stored under the id read from the parcel.
            int generatedIdentity = service.reserve ();
            EndLocation endLocation$$1 = new EndLocation();
            service.put(generatedIdentity, endLocation$$1);
            // A negative marker means lng was written as null; otherwise a double follows.
            if (parcel.readInt() < 0) {
                endLocation$$1 .lng = null;
            } else {
                endLocation$$1 .lng = parcel.readDouble();
            }
            endLocation$$1 .city = parcel.readString();
            endLocation$$1 .countryCode = parcel.readString();
            endLocation$$1 .postalCode = parcel.readString();
            if (parcel.readInt() < 0) {
                endLocation$$1 .lat = null;
            } else {
                endLocation$$1 .lat = parcel.readDouble();
            }
            endLocation$$1 .continentCode = parcel.readString();
            service.put(position, endLocation$$1);
            return endLocation$$1;
        }
    }

    /**
     * getKey returns -1 for an object not yet written in this pass, so it gets a new id from put
     * and then its fields. If the same EndLocation is reached a second time, only its bare id is
     * written.
     */
    public static void write(EndLocation endLocation$$2, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection service) {
        int position = service.getKey(endLocation$$2);
        if (position == -1) {
            parcel.writeInt(service.put(endLocation$$2));
            // Nullable Double fields are prefixed with -1 for null, or with 1 before the value,
            // matching the sign check in read.
            if (endLocation$$2 .lng == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble (endLocation$$2 .lng);
            }
            parcel.writeString(endLocation$$2 .city);
            parcel.writeString(endLocation$$2 .countryCode);
            parcel.writeString(endLocation$$2 .postalCode);
            if (endLocation$$2 .lat == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble (endLocation$$2 .lat);
            }
            parcel.writeString(endLocation$$2 .continentCode);
        } else {
            parcel.writeInt(position);
        }
    }
}
