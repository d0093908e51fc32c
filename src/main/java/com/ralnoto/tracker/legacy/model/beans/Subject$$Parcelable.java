/*
 * Wraps a Subject so it can travel as a Parcelable, using Parceler's IdentityCollection so that an
 * object reached twice in one write is written once and later referenced only by its identity
 * number. writeToParcel and CREATOR each start a fresh identity map. Nested Link objects share
 * that map through Link$$Parcelable, so a Link can refer back to a Subject already written or
 * read.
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
 * Parceler wrapper that writes a Subject as an identity int, then id, kind and its links (a count,
 * -1 for a null list, then each Link). read consumes the values in the same order.
 */
public class Subject$$Parcelable
    implements Parcelable, ParcelWrapper<Subject>
{

    public static final Creator<Subject$$Parcelable> CREATOR = new Creator<Subject$$Parcelable>() {

        @Override
        public Subject$$Parcelable createFromParcel(Parcel parcel1) {
            return new Subject$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Subject$$Parcelable[] newArray(int i) {
            return new Subject$$Parcelable[i];
        }

    }
    ;
    private Subject subject;

    public Subject$$Parcelable(Subject subject) {
        this.subject = subject;
    }

    public static Subject read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // An identity already in the map means this Subject was read earlier in the same
            // parcel, so the stored instance is returned and no further values are consumed.
            return (Subject) identityMap.get(identity);
        }
        // A slot is reserved and filled with the new, still empty Subject before its fields and
        // links are read. The entry under the written identity number is added only after the
        // links are done.
        int reservation = identityMap.reserve();
        Subject subject = new Subject();
        identityMap.put(reservation, subject);
        subject.id = parcel.readString();
        subject.kind = parcel.readString();
        // A count of -1 keeps the list null, while a count of 0 gives an empty list, so the two
        // cases stay apart after the round trip.
        int linkCount = parcel.readInt();
        List<Link> links = null;
        if (linkCount >= 0) {
            links = new ArrayList<>(linkCount);
            for (int i = 0; i < linkCount; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        subject.links = links;
        identityMap.put(identity, subject);
        return subject;
    }

    public static void write(Subject subject, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this Subject has not yet been written with the current map. Only
        // then are its fields and links written; otherwise just its identity number goes out.
        int identity = identityMap.getKey(subject);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(subject));
            parcel.writeString(subject.id);
            parcel.writeString(subject.kind);
            if (subject.links == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subject.links.size());
                for (Link link : subject.links) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Subject getParcel() {
        return subject;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(subject, parcel, flags, new IdentityCollection());
    }
}
