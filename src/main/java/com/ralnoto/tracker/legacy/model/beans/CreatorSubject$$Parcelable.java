/*
 * Wraps a CreatorSubject so it can cross an Android Parcel. Its kind, links list and id are
 * written in a fixed order and read back in that same order. The static write and read pass along
 * an IdentityCollection that nested Link writes and reads share, so an object met twice is sent
 * once in full and afterwards only as its integer key. The wrapper and CREATOR each start a fresh
 * IdentityCollection, so back-references resolve only within one parcel operation.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreatorSubject$$Parcelable
    implements Parcelable, ParcelWrapper<CreatorSubject>
{

    private CreatorSubject creatorSubject;
    /**
     * Android calls this to rebuild the wrapper, and createFromParcel must consume exactly what
     * writeToParcel produced.
     */
    public static final Parcelable.Creator<CreatorSubject$$Parcelable> CREATOR = new Parcelable.Creator<CreatorSubject$$Parcelable>() {


        @Override
        public CreatorSubject$$Parcelable createFromParcel(Parcel parcel) {
            return new CreatorSubject$$Parcelable(CreatorSubject$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CreatorSubject$$Parcelable[] newArray(int size) {
            return new CreatorSubject$$Parcelable[size] ;
        }

    }
    ;

    public CreatorSubject$$Parcelable(CreatorSubject creatorSubject) {
        this.creatorSubject = creatorSubject ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.creatorSubject, parcel, flags, new IdentityCollection());
    }

    public static void write(CreatorSubject creatorSubject, Parcel parcel, int flags, IdentityCollection identitySet) {
        // getKey returns -1 for an object not yet written in this collection. Any other value
        // means it was already written, so only its key goes out and the reader looks the object
        // up instead of reading fields.
        int identity = identitySet.getKey(creatorSubject);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(creatorSubject));
            parcel.writeString(creatorSubject.kind);
            // A null list is written as size -1 and an empty list as size 0, so the reader can
            // restore null and empty as different values.
            if (creatorSubject.links == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(creatorSubject.links.size());
                // Each Link shares identitySet. A Link that appears at positions 0 and 3 is
                // written in full once and as its key the second time, and both slots read back as
                // one object.
                Iterator<Link> iterator = creatorSubject.links.iterator();
                while (iterator .hasNext()) {
                    Link link = iterator .next() ;
                    Link$$Parcelable.write(link, parcel, flags, identitySet);
                }
            }
            parcel.writeString(creatorSubject.id);
        }
    }

    public static CreatorSubject read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        if (identitySet.containsKey(identity)) {
            // A key that is reserved but not yet filled means the object refers back to itself
            // while it is still being built, which this path cannot complete.
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((CreatorSubject) identitySet.get(identity));
        }
        // Register the new instance before reading its fields so nested references can resolve to it
        int reservedIdentity = identitySet.reserve();
        CreatorSubject creatorSubject = new CreatorSubject();
        identitySet.put(reservedIdentity, creatorSubject);
        // Values are read in the exact order that write uses: kind, links, id. Changing one side
        // without the other misaligns every value that follows.
        creatorSubject.kind = parcel.readString();
        int size = parcel.readInt();
        ArrayList<Link> links = null;
        if (size >= 0) {
            links = new ArrayList<Link>(size);
            for (int i = 0 ; i<size ; i++) {
                links .add(Link$$Parcelable.read(parcel, identitySet)) ;
            }
        }
        creatorSubject.links = links;
        creatorSubject.id = parcel.readString();
        // Stores the finished object under the key read from the stream, so later back-references
        // in this parcel resolve to it.
        identitySet.put(identity, creatorSubject);
        return creatorSubject;
    }

    @Override
    public CreatorSubject getParcel() {
        return this.creatorSubject;
    }

}
