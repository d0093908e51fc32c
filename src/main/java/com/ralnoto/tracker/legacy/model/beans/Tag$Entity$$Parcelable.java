/*
 * Converts a Tag.Entity to and from a Parcel: an identity int, then kind, the link list and id.
 * Links are delegated to Link$$Parcelable with the shared IdentityCollection, so a link already
 * seen is written as its key alone. read must consume values in exactly the order write produces
 * them.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Tag.Entity;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Tag$Entity$$Parcelable implements Parcelable, ParcelWrapper<Entity> {
    public static final Parcelable.Creator<Tag$Entity$$Parcelable> CREATOR = new Parcelable.Creator<Tag$Entity$$Parcelable>() {
        @Override
        public Tag$Entity$$Parcelable createFromParcel(Parcel parcel) {
            return new Tag$Entity$$Parcelable(Tag$Entity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Tag$Entity$$Parcelable[] newArray(int size) {
            return new Tag$Entity$$Parcelable[size];
        }
    };
    private Entity entity;

    public Tag$Entity$$Parcelable(Entity entity) {
        this.entity = entity;
    }

    public Entity getParcel() {
        return this.entity;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.entity, parcel, flags, new IdentityCollection());
    }

    /**
     * When this entity was already seen in the collection, only its identity key is written.
     * Otherwise put assigns a new key and the three fields follow.
     */
    public static void write(Entity entity, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(entity);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(entity));
        parcel.writeString(entity.kind);
        // Null links write only -1; otherwise the count goes first, then each Link in list order.
        if (entity.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(entity.links.size());
            for (Link link : entity.links) {
                Link$$Parcelable.write(link, parcel, flags, identityMap);
            }
        }
        parcel.writeString(entity.id);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the existing instance for a known, completed key. A key that is still reserved means
     * an unfinished object and ends in an exception.
     */
    public static Entity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Entity) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        List<Link> list;
        // Registering the entity before reading links lets a nested reference back to it resolve
        // to this instance.
        int reservedId = identityMap.reserve();
        Entity entity = new Entity();
        identityMap.put(reservedId, entity);
        entity.kind = parcel.readString();
        int size = parcel.readInt();
        // A negative size yields null links, distinguishing them from an empty list.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        entity.links = list;
        entity.id = parcel.readString();
        // Stores the finished entity under the identity read at the start, so later repeats of
        // that key return it.
        identityMap.put(identity, entity);
        return entity;
    }
}
