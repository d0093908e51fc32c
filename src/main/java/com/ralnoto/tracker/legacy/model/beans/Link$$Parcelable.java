/*
 * Moves a Link through an Android Parcel and keeps shared instances shared. The static read and
 * write take the identity map as an argument, so a caller putting several objects into one parcel
 * can pass one map to all of them. CREATOR and writeToParcel each start a fresh map for a lone
 * Link.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that writes a Link as an identity int, then href, then rel. read consumes the
 * values in the same order; a Link seen before in the same parcel is written as its identity only.
 */
public class Link$$Parcelable
    implements Parcelable, ParcelWrapper<Link>
{

    public static final Creator<Link$$Parcelable> CREATOR = new Creator<Link$$Parcelable>() {

        @Override
        public Link$$Parcelable createFromParcel(Parcel parcel1) {
            return new Link$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public Link$$Parcelable[] newArray(int i) {
            return new Link$$Parcelable[i];
        }

    }
    ;
    private Link link;

    public Link$$Parcelable(Link link) {
        this.link = link;
    }

    public static Link read(Parcel parcel, IdentityCollection identityMap) {
        // The leading int is the identity that write put first in both of its branches.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object that is still being read, which means a
            // reference back into itself.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Link) identityMap.get(identity);
        }
        // The new Link is registered under a reservation before its fields are read; href and rel
        // must be read in the same order that write put them.
        int reservation = identityMap.reserve();
        Link link = new Link();
        identityMap.put(reservation, link);
        link.href = parcel.readString();
        link.rel = parcel.readString();
        identityMap.put(identity, link);
        return link;
    }

    public static void write(Link link, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a Link not yet written with this map; otherwise only its identity is
        // written, and read resolves it to the same instance.
        int identity = identityMap.getKey(link);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(link));
            parcel.writeString(link.href);
            parcel.writeString(link.rel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Link getParcel() {
        return link;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(link, parcel, flags, new IdentityCollection());
    }
}
