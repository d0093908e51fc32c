/*
 * Carries a Leader through an Android Parcel using Parceler's token scheme: an int identity token,
 * then the kind string, then a count preceded by a null marker. Unlike the Format wrapper, it
 * reaches Leader's fields by name through InjectionUtil and gets and sets them reflectively.
 * writeToParcel and CREATOR each start a fresh IdentityCollection, while the static read and write
 * accept a shared one.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Leader$$Parcelable implements Parcelable, ParcelWrapper<Leader> {

    private Leader wrappedLeader;

    public Leader$$Parcelable(Leader leader) {
        wrappedLeader = leader;
    }

    @Override
    public Leader getParcel() {
        return wrappedLeader;
    }

    public static final Parcelable.Creator<Leader$$Parcelable> CREATOR = new Parcelable.Creator<Leader$$Parcelable>() {
        @Override
        public com.ralnoto.tracker.legacy.model.beans.Leader$$Parcelable createFromParcel(Parcel parcel) {
            return new com.ralnoto.tracker.legacy.model.beans.Leader$$Parcelable(Leader$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public com.ralnoto.tracker.legacy.model.beans.Leader$$Parcelable[] newArray(int size) {
            return new Leader$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(wrappedLeader, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A known token returns the stored Leader, and a token that is still reserved throws, because
     * the object would refer back to itself while being built.
     */
    public static com.ralnoto.tracker.legacy.model.beans.Leader read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int token = parcel.readInt();
        if (identityMap.containsKey(token)) {
            if (identityMap.isReserved(token)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.ralnoto.tracker.legacy.model.beans.Leader) identityMap.get(token);
        }
        // Generate a new key now and add it to the map
        int key = identityMap.reserve();
        com.ralnoto.tracker.legacy.model.beans.Leader leader = new com.ralnoto.tracker.legacy.model.beans.Leader();
        // Registered under the reserved key before any field is filled in.
        identityMap.put(key, leader);
        // Field names are passed as strings, so renaming kind or count in Leader leaves these
        // calls pointing at names that no longer exist, without a compile error.
        InjectionUtil.setField(com.ralnoto.tracker.legacy.model.beans.Leader.class, leader, "kind", parcel.readString());
        // A nullable integer is preceded by a marker, negative meaning null
        Integer nullable_leader_count = (parcel.readInt() < 0 ) ? null : (Integer) parcel.readInt();
        InjectionUtil.setField(com.ralnoto.tracker.legacy.model.beans.Leader.class, leader, "count", nullable_leader_count);
        // Stored under the wire token as well, so later references to that token return this
        // Leader.
        identityMap.put(token, leader);
        return leader;
    }

    /**
     * Writes kind, then count as -1 when null or as 1 followed by the value, which is the order
     * read consumes.
     */
    public static void write(com.ralnoto.tracker.legacy.model.beans.Leader leader, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int token = identityMap.getKey(leader);
        if (token != -1) {
            parcel.writeInt(token);
        } else {
            token = identityMap.put(leader);
            parcel.writeInt(token);
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.ralnoto.tracker.legacy.model.beans.Leader.class, leader, "kind")));
            // count is fetched reflectively twice: once for the null check and once to write its
            // value.
            if (InjectionUtil.getField(Integer.class, com.ralnoto.tracker.legacy.model.beans.Leader.class, leader, "count") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((Integer) InjectionUtil.getField(Integer.class, com.ralnoto.tracker.legacy.model.beans.Leader.class, leader, "count")));
            }
        }
    }

}
