/*
 * Converts a Tag to and from an Android Parcel, writing each field in a fixed order and reading it
 * back in exactly that order. Nested beans go to their own wrapper's static write and read
 * methods. All of them share one IdentityCollection, so an object reached twice is written once
 * and rebuilt as one instance. CREATOR and writeToParcel each start a fresh collection, so
 * identity is tracked only within one top-level parcel operation.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.custom.Client$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Tag$$Parcelable implements Parcelable, ParcelWrapper<Tag> {
    /**
     * Android uses this to rebuild the wrapper: it reads the whole Tag graph with a new
     * IdentityCollection and wraps the result.
     */
    public static final Parcelable.Creator<Tag$$Parcelable> CREATOR = new Parcelable.Creator<Tag$$Parcelable>() {
        @Override
        public Tag$$Parcelable createFromParcel(Parcel parcel) {
            return new Tag$$Parcelable(Tag$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Tag$$Parcelable[] newArray(int size) {
            return new Tag$$Parcelable[size];
        }
    };
    private Tag tag;

    public Tag$$Parcelable(Tag tag) {
        this.tag = tag;
    }

    public Tag getParcel() {
        return this.tag;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.tag, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an identity int first. If this tag was already written in the current collection,
     * getKey returns its key and only that int goes out, so shared references and cycles don't
     * repeat fields. Otherwise put assigns a new key, and the field values follow in the order
     * read expects. Reordering any line here without the same change in read shifts every later
     * value.
     */
    public static void write(Tag tag, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(tag);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(tag));
        // Parcelable.Creator shadows the simple name here, so the bean type is fully qualified
        Creator$$Parcelable.write((com.ralnoto.tracker.legacy.model.beans.custom.Creator) InjectionUtil.getField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, Tag.class, tag, "creator"), parcel, flags, identityMap);
        parcel.writeString(tag.radioset);
        parcel.writeString(tag.kind);
        Subject$$Parcelable.write(tag.subject, parcel, flags, identityMap);
        parcel.writeInt(tag.count);
        Sharing$$Parcelable.write(tag.sharing, parcel, flags, identityMap);
        // A nullable Boolean uses a presence marker: null writes just -1, Boolean.FALSE writes 1
        // then 0, and TRUE writes 1 then 1.
        if (tag.valid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(tag.valid.booleanValue() ? 1 : 0);
        }
        parcel.writeString(tag.modificationTime);
        parcel.writeString(tag.expirationTime);
        Client$$Parcelable.write(tag.client, parcel, flags, identityMap);
        // A null list writes -1 and nothing else; otherwise the size comes first. Two links write
        // 2 followed by two Link records, and an empty list writes just 0.
        if (tag.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(tag.links.size());
            for (Link link : tag.links) {
                Link$$Parcelable.write(link, parcel, flags, identityMap);
            }
        }
        parcel.writeString(tag.id);
        parcel.writeString(tag.value);
        Tag$Entity$$Parcelable.write(tag.entity, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the identity int first. A key that already holds a finished instance returns that
     * instance without consuming any field data, matching the short form that write emits for
     * repeats.
     */
    public static Tag read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Tag) identityMap.get(identity);
            }
            // A key that is still only reserved belongs to an object whose construction hasn't
            // finished, so the read can't hand it back and stops with an exception.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        Boolean valid;
        List list;
        // The empty Tag is registered under a reserved key before any field is read, so nested
        // readers that meet a reference back to it get this same instance.
        int reservedId = identityMap.reserve();
        Tag tag = new Tag();
        identityMap.put(reservedId, tag);
        // creator is private in Tag, so it is set through InjectionUtil; the other fields are
        // assigned directly.
        InjectionUtil.setField(Tag.class, tag, "creator", Creator$$Parcelable.read(parcel, identityMap));
        tag.radioset = parcel.readString();
        tag.kind = parcel.readString();
        tag.subject = Subject$$Parcelable.read(parcel, identityMap);
        tag.count = parcel.readInt();
        tag.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        // Any negative marker means null; otherwise a second int follows, and only 1 maps to true.
        if (parcel.readInt() < 0) {
            valid = null;
        } else {
            valid = parcel.readInt() == 1;
        }
        tag.valid = valid;
        tag.modificationTime = parcel.readString();
        tag.expirationTime = parcel.readString();
        tag.client = Client$$Parcelable.read(parcel, identityMap);
        // A negative size restores a null list, which keeps null distinct from an empty list of
        // size 0.
        int size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                list.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        tag.links = list;
        tag.id = parcel.readString();
        tag.value = parcel.readString();
        tag.entity = Tag$Entity$$Parcelable.read(parcel, identityMap);
        // Records the finished tag under the identity read at the start, so later repeats of that
        // key return it.
        identityMap.put(identity, tag);
        return tag;
    }
}
