/*
 * Carries a FollowerBody, including its Subject and list of Links, through an Android Parcel with
 * the Parceler library. The static read and write pass the same IdentityCollection into
 * Subject$$Parcelable and Link$$Parcelable. An object reachable more than once is therefore
 * written once, then referenced by id, and comes back as one shared instance. Both sides must keep
 * the field order: subject, invalidFrom, links, validFrom, status.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class FollowerBody$$Parcelable
    implements Parcelable, ParcelWrapper<FollowerBody>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<FollowerBody$$Parcelable> CREATOR = new Creator<FollowerBody$$Parcelable>() {


        @Override
        public FollowerBody$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new FollowerBody$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public FollowerBody$$Parcelable[] newArray(int size) {
            return new FollowerBody$$Parcelable[size] ;
        }

    }
    ;
    private FollowerBody followerBody$$0;

    public FollowerBody$$Parcelable(FollowerBody followerBody$$0) {
        this.followerBody$$0 = followerBody$$0;
    }

    @Override
    public FollowerBody getParcel() {
        return followerBody$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(followerBody$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * An id already known returns that instance. A reserved one means the object is still being
     * built and a cycle exists, so reading stops with an exception.
     */
    public static FollowerBody read(android.os.Parcel parcel, org.parceler.IdentityCollection service) {
        int position = parcel.readInt();
        if (service.containsKey(position)) {
            if (service.isReserved(position)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((FollowerBody) service.get(position));
        } else {
            int generatedIdentity = service.reserve ();
            FollowerBody followerBody$$1 = new FollowerBody();
            service.put(generatedIdentity, followerBody$$1);
            // The nested subject is read in place, consuming its own id and fields before
            // invalidFrom.
            followerBody$$1 .subject = Subject$$Parcelable.read(parcel, service);
            followerBody$$1 .invalidFrom = parcel.readString();
            java.util.ArrayList<Link> list$$3;
            // A negative count restores links as null, not as an empty list; a count of zero gives
            // an empty list.
            int count$$4 = parcel.readInt();
            if (count$$4 < 0) {
                list$$3 = null;
            } else {
                list$$3 = new java.util.ArrayList<Link>(count$$4);
                for (int i$$5 = 0; i$$5 < count$$4; i$$5++) {
                    list$$3 .add(Link$$Parcelable.read(parcel, service));
                }
            }
            followerBody$$1 .links = list$$3;
            followerBody$$1 .validFrom = parcel.readString();
            followerBody$$1 .status = parcel.readString();
            // The finished body is also stored under the id from the parcel, so later
            // back-references resolve to it.
            service.put(position, followerBody$$1);
            return followerBody$$1;
        }
    }

    public static void write(FollowerBody followerBody$$2, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection service) {
        int position = service.getKey(followerBody$$2);
        if (position == -1) {
            parcel.writeInt(service.put(followerBody$$2));
            Subject$$Parcelable.write(followerBody$$2 .subject, parcel, flags, service);
            parcel.writeString(followerBody$$2 .invalidFrom);
            // A null list is written as -1. A list of two links is written as 2 followed by two
            // Link records, and each record may be just an id if that Link was already written.
            if (followerBody$$2 .links == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(followerBody$$2 .links.size());
                for (Link link$$6 : followerBody$$2 .links) {
                    Link$$Parcelable.write(link$$6, parcel, flags, service);
                }
            }
            parcel.writeString(followerBody$$2 .validFrom);
            parcel.writeString(followerBody$$2 .status);
        } else {
            parcel.writeInt(position);
        }
    }
}
