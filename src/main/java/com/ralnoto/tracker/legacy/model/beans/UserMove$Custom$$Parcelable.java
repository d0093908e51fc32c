/*
 * Parcels a UserMove.Custom, whose only state is facebookFeeling, using the same identity-key
 * scheme as the move's parcelable. UserMove$$Parcelable calls the static write and read here with
 * its own context, so a Custom is written once per context and is otherwise referenced by its key.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMove$Custom$$Parcelable implements Parcelable, ParcelWrapper<UserMove.Custom> {
    private UserMove.Custom custom;

    public static final Parcelable.Creator<UserMove$Custom$$Parcelable> CREATOR = new Parcelable.Creator<UserMove$Custom$$Parcelable>() {
        @Override
        public UserMove$Custom$$Parcelable createFromParcel(Parcel parcel) {
            return new UserMove$Custom$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UserMove$Custom$$Parcelable[] newArray(int size) {
            return new UserMove$Custom$$Parcelable[size];
        }
    };

    public UserMove$Custom$$Parcelable(UserMove.Custom custom) {
        this.custom = custom;
    }

    @Override
    public UserMove.Custom getParcel() {
        return custom;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(custom, parcel, flags, new IdentityCollection());
    }

    /**
     * The first sighting writes a new key and then the string; a later sighting in the same
     * context writes only the existing key.
     */
    public static void write(UserMove.Custom custom, Parcel parcel, int flags, IdentityCollection context) {
        int identity = context.getKey(custom);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(context.put(custom));
            parcel.writeString(custom.facebookFeeling);
        }
    }

    /**
     * A known key returns the stored instance; a reserved but unfinished key throws. Otherwise the
     * new Custom is stored at the reserved slot before its string is read, and afterwards under
     * the parcel's key.
     */
    public static UserMove.Custom read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserMove.Custom) context.get(identity);
        }
        int index = context.reserve();
        final UserMove.Custom custom = new UserMove.Custom();
        context.put(index, custom);
        custom.facebookFeeling = parcel.readString();
        context.put(identity, custom);
        return custom;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
