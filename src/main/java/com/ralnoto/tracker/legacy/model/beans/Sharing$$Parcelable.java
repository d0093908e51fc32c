/*
 * Carries a Sharing through an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. Subject$$Parcelable shares that
 * collection for the nested subjects, so an object reached twice is written once and read back as
 * a single instance. read must take values in exactly the order write puts them.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that writes a Sharing as an identity int, then the public, group and user flags
 * (-1 for null, else 1 and the value as 0/1) and its subjects (a count, -1 for a null list, then
 * each Subject). read consumes the values in the same order.
 */
public class Sharing$$Parcelable
    implements Parcelable, ParcelWrapper<Sharing>
{

    /**
     * Android calls this to rebuild the wrapper. Each parcel gets a new IdentityCollection, so
     * identities from one parcel never resolve against another.
     */
    public static final Creator<Sharing$$Parcelable> CREATOR = new Creator<Sharing$$Parcelable>() {

        @Override
        public Sharing$$Parcelable createFromParcel(Parcel parcel1) {
            return new Sharing$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Sharing$$Parcelable[] newArray(int i) {
            return new Sharing$$Parcelable[i];
        }

    }
    ;
    private Sharing sharing;

    public Sharing$$Parcelable(Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     * Reads the identity first. A known identity returns the instance already built, and a new one
     * creates a Sharing before reading its fields.
     */
    public static Sharing read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // The identity is known but its object is still being built, so the stream points back
            // into itself and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Sharing) identityMap.get(identity);
        }
        // The new Sharing is registered under a reservation before its subjects are read, so
        // nested values read during that loop find it in the collection.
        int reservation = identityMap.reserve();
        Sharing sharing = new Sharing();
        identityMap.put(reservation, sharing);
        sharing.thePublic = readBoolean(parcel);
        sharing.group = readBoolean(parcel);
        sharing.user = readBoolean(parcel);
        // A count of -1 gives a null list and 0 gives an empty list. A count of 2 reads two
        // Subjects in the order they were written.
        int subjectCount = parcel.readInt();
        List<Subject> subjects = null;
        if (subjectCount >= 0) {
            subjects = new ArrayList<>(subjectCount);
            for (int i = 0; i < subjectCount; i++) {
                subjects.add(Subject$$Parcelable.read(parcel, identityMap));
            }
        }
        sharing.subjects = subjects;
        // Stores the finished object under the identity read from the parcel, so later references
        // to that identity return this same instance.
        identityMap.put(identity, sharing);
        return sharing;
    }

    public static void write(Sharing sharing, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written. Otherwise only its identity goes out,
        // and read resolves it to the earlier instance.
        int identity = identityMap.getKey(sharing);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns and returns a new identity, which read takes back as the first int for
            // this object.
            parcel.writeInt(identityMap.put(sharing));
            writeBoolean(sharing.thePublic, parcel);
            writeBoolean(sharing.group, parcel);
            writeBoolean(sharing.user, parcel);
            if (sharing.subjects == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(sharing.subjects.size());
                for (Subject subject : sharing.subjects) {
                    Subject$$Parcelable.write(subject, parcel, flags, identityMap);
                }
            }
        }
    }

    private static Boolean readBoolean(Parcel parcel) {
        // The marker int is always read, but the value int only when the marker is not negative,
        // which matches writeBoolean's one or two ints. For example, null is written as -1 and
        // read back as null, while false is written as 1, 0 and read back as false.
        return parcel.readInt() < 0 ? null : parcel.readInt() == 1;
    }

    private static void writeBoolean(Boolean value, Parcel parcel) {
        if (value == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Sharing getParcel() {
        return sharing;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sharing, parcel, flags, new IdentityCollection());
    }
}
