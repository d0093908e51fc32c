/*
 * Converts a Team to and from a Parcel: an identity int, kind, the link list with a size prefix,
 * then id. A shared IdentityCollection lets a Team already written in the same operation go out as
 * its key alone and be rebuilt as the same instance. CREATOR and writeToParcel each begin with a
 * fresh collection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Team$$Parcelable implements Parcelable, ParcelWrapper<Team> {
    public static final Parcelable.Creator<Team$$Parcelable> CREATOR = new Parcelable.Creator<Team$$Parcelable>() {
        @Override
        public Team$$Parcelable createFromParcel(Parcel parcel) {
            return new Team$$Parcelable(Team$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Team$$Parcelable[] newArray(int size) {
            return new Team$$Parcelable[size];
        }
    };
    private Team team;

    public Team$$Parcelable(Team team) {
        this.team = team;
    }

    public Team getParcel() {
        return this.team;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.team, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeated team costs a single int. A new one gets a fresh key from put, followed by the
     * fields in the exact order read consumes them.
     */
    public static void write(Team team, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(team);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(team));
        parcel.writeString(team.kind);
        // Null links become -1; three links become 3 followed by three Link records.
        if (team.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(team.links.size());
            for (Link link : team.links) {
                Link$$Parcelable.write(link, parcel, flags, identityMap);
            }
        }
        parcel.writeString(team.id);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A known, finished key returns the cached Team; a still-reserved key signals an object that
     * isn't built yet and throws.
     */
    public static Team read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Team) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        List<Link> list;
        // Reserving and registering the empty Team first lets Link reads that refer back to it
        // reuse this instance.
        int reservedId = identityMap.reserve();
        Team team = new Team();
        identityMap.put(reservedId, team);
        team.kind = parcel.readString();
        int size = parcel.readInt();
        // A negative size restores null, while 0 gives an empty ArrayList.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        team.links = list;
        team.id = parcel.readString();
        // Stores the finished team under the identity read at the start.
        identityMap.put(identity, team);
        return team;
    }
}
