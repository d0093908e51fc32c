/*
 * Moves a Follower through an Android Parcel with the Parceler library, as an id followed by its
 * kind string and nullable count. Fields are read and written by name through InjectionUtil, so
 * those name strings must match Follower's fields. A shared IdentityCollection lets an instance
 * met twice in one pass be written once and restored as the same object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Follower$$Parcelable
    implements Parcelable, ParcelWrapper<Follower>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<Follower$$Parcelable> CREATOR = new Creator<Follower$$Parcelable>() {


        @Override
        public Follower$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Follower$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public Follower$$Parcelable[] newArray(int size) {
            return new Follower$$Parcelable[size] ;
        }

    }
    ;
    private Follower follower$$0;

    public Follower$$Parcelable(Follower follower$$0) {
        this.follower$$0 = follower$$0;
    }

    @Override
    public Follower getParcel() {
        return follower$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(follower$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A known id returns the cached Follower; one that is reserved but not yet filled means a
     * loop, so it throws.
     */
    public static Follower read(android.os.Parcel parcel, org.parceler.IdentityCollection service) {
        int position = parcel.readInt();
        if (service.containsKey(position)) {
            if (service.isReserved(position)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Follower) service.get(position));
        } else {
            // The instance is held under a reserved identity while its fields are read, then
            // stored under the parcel id.
            int generatedIdentity = service.reserve ();
            Follower follower$$1 = new Follower();
            service.put(generatedIdentity, follower$$1);
            org.parceler.InjectionUtil.setField(Follower.class, follower$$1, "kind", parcel.readString());
            // The first readInt is the null marker. The second is the count and is read only when
            // the marker is non-negative, mirroring the -1 or 1 prefix that write emits.
            org.parceler.InjectionUtil.setField(Follower.class, follower$$1, "count", ((parcel.readInt() < 0)?((java.lang.Integer) null):((java.lang.Integer) parcel.readInt())));
            service.put(position, follower$$1);
            return follower$$1;
        }
    }

    public static void write(Follower follower$$2, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection service) {
        int position = service.getKey(follower$$2);
        if (position == -1) {
            parcel.writeInt(service.put(follower$$2));
            parcel.writeString (((String) org.parceler.InjectionUtil.getField(String.class, Follower.class, follower$$2, "kind")));
            // A null count becomes a lone -1; otherwise 1 is written and then the value, so count
            // 7 writes 1, 7.
            if (((Integer) org.parceler.InjectionUtil.getField(Integer.class, Follower.class, follower$$2, "count")) == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt (((int)((Integer) org.parceler.InjectionUtil.getField(Integer.class, Follower.class, follower$$2, "count"))));
            }
        } else {
            parcel.writeInt(position);
        }
    }
}
