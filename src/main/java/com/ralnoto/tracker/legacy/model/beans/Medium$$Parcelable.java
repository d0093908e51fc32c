/*
 * Writes a Medium into an Android Parcel and rebuilds it through the Parceler library, covering
 * its strings, nullable counters, two lists and nested creator, subject, sharing and object
 * values. Nested values go through their own $$Parcelable read and write with the same
 * IdentityCollection, so a shared instance anywhere in the tree is written once and restored as
 * one object. read consumes values in exactly the order write emits them; adding, removing or
 * reordering a field on one side only misaligns every value after it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Medium$$Parcelable
    implements Parcelable, ParcelWrapper
{

    public static final Creator<Medium$$Parcelable> CREATOR = new Creator<Medium$$Parcelable>() {


        @Override
        public Medium$$Parcelable createFromParcel(Parcel parcel1) {
            return new Medium$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Medium$$Parcelable[] newArray(int i) {
            return new Medium$$Parcelable[i];
        }

    }
    ;
    private Medium medium;

    public Medium$$Parcelable(Medium medium) {
        this.medium = medium;
    }

    public static Medium read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Medium) identityMap.get(identity);
        }
        // A slot is reserved and filled with the new Medium before any nested value is read; the
        // Medium is also put under its written identity once every field has been read.
        int reservation = identityMap.reserve();
        Medium medium = new Medium();
        identityMap.put(reservation, medium);
        medium.creator = CreatorSubject$$Parcelable.read(parcel, identityMap);
        ArrayList<Format> formats;
        // A count of -1 stands for a null list and 0 for an empty one; otherwise that many Format
        // entries follow, each read recursively.
        int formatCount = parcel.readInt();
        if (formatCount < 0) {
            formats = null;
        } else {
            formats = new ArrayList<>(formatCount);
            for (int j = 0; j < formatCount; j++)
                formats.add(Format$$Parcelable.read(parcel, identityMap));
        }
        medium.formats = formats;
        // readString returns null for a null written by writeString, so string fields need no
        // flag.
        medium.decision = parcel.readString();
        medium.kind = parcel.readString();
        medium.subject = Subject$$Parcelable.read(parcel, identityMap);
        medium.type = parcel.readString();
        medium.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        medium.classification = parcel.readString();
        // Nullable numbers and booleans use a flag int: -1 for null, otherwise 1 then the value;
        // valid is stored as 1 for true and 0 for false, so a true valid writes 1, 1.
        medium.commentCount = parcel.readInt() >= 0 ? Integer.valueOf(parcel.readInt()) : null;
        medium.valid = parcel.readInt() >= 0 ? Boolean.valueOf(parcel.readInt() == 1) : null;
        medium.modificationTime = parcel.readString();
        ArrayList<Link> links;
        int linkCount = parcel.readInt();
        if (linkCount < 0) {
            links = null;
        } else {
            links = new ArrayList<>(linkCount);
            for (int k = 0; k < linkCount; k++)
                links.add(Link$$Parcelable.read(parcel, identityMap));
        }
        medium.links = links;
        medium.id = parcel.readString();
        medium.time = parcel.readString();
        medium.object = Object$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, medium);
        return medium;
    }

    public static void write(Medium medium, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(medium);
        // An instance already written is stored as its identity only
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(medium));
        CreatorSubject$$Parcelable.write(medium.creator, parcel, i, identityMap);
        // Writing -1 rather than 0 keeps a null list distinct from an empty one after the round
        // trip.
        if (medium.formats == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(medium.formats.size());
            // Example: two formats write 2, then each Format's identity and fields; a Format
            // already written earlier in this parcel contributes only its identity.
            for (Format format : medium.formats)
                Format$$Parcelable.write(format, parcel, i, identityMap);
        }
        parcel.writeString(medium.decision);
        parcel.writeString(medium.kind);
        Subject$$Parcelable.write(medium.subject, parcel, i, identityMap);
        parcel.writeString(medium.type);
        Sharing$$Parcelable.write(medium.sharing, parcel, i, identityMap);
        parcel.writeString(medium.classification);
        if (medium.commentCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(medium.commentCount);
        }
        if (medium.valid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(medium.valid.booleanValue() ? 1 : 0);
        }
        parcel.writeString(medium.modificationTime);
        if (medium.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(medium.links.size());
            for (Link link : medium.links)
                Link$$Parcelable.write(link, parcel, i, identityMap);
        }
        parcel.writeString(medium.id);
        parcel.writeString(medium.time);
        Object$$Parcelable.write(medium.object, parcel, i, identityMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Medium getParcel() {
        return medium;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A fresh IdentityCollection per top-level write matches the fresh one CREATOR uses when
        // reading.
        write(medium, parcel, i, new IdentityCollection());
    }
}
