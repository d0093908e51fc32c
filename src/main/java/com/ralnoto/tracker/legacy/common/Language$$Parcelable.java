/*
 * Wraps a Language for Android Parcel transport using Parceler's IdentityCollection, so an
 * instance already written to the same parcel is sent only as its identity key. write emits the
 * key followed by code and nameResId for a new instance. read follows the same order and reuses
 * any instance it has already rebuilt. CREATOR starts each read with a fresh IdentityCollection.
 */
package com.ralnoto.tracker.legacy.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Language$$Parcelable implements Parcelable, ParcelWrapper<Language> {
    private Language language$$0;

    public Language$$Parcelable(Language language$$2) {
        language$$0 = language$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(language$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Language blank$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
        int identityKey$$0 = identity$$0.getKey(blank$$1);
        // A known instance is written as its key alone, with no fields.
        if (identityKey$$0 != -1) {
            parcel$$1.writeInt(identityKey$$0);
        } else {
            parcel$$1.writeInt(identity$$0.put(blank$$1));
            // The field order here must match read: the string code, then the int nameResId.
            parcel$$1.writeString(blank$$1.code);
            parcel$$1.writeInt(blank$$1.nameResId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Language getParcel() {
        return language$$0;
    }

    public static final Creator<Language$$Parcelable> CREATOR = new Creator<Language$$Parcelable>() {
        @Override
        public Language$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Language$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Language$$Parcelable[] newArray(int size) {
            return new Language$$Parcelable[size];
        }
    };

    public static Language read(Parcel parcel$$3, IdentityCollection identity$$1) {
        int key$$1 = parcel$$3.readInt();
        // A key already seen returns the earlier instance. A reserved key means that instance is
        // still being built, which is reported as a loop.
        if (identity$$1.containsKey(key$$1)) {
            if (identity$$1.isReserved(key$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (Language) identity$$1.get(key$$1);
        }

        // The instance is registered under a reserved key before its fields are read, then stored
        // under the key read from the parcel.
        int tempKey$$0 = identity$$1.reserve();
        Language instance$$0 = new Language();
        identity$$1.put(tempKey$$0, instance$$0);
        instance$$0.code = parcel$$3.readString();
        instance$$0.nameResId = parcel$$3.readInt();
        identity$$1.put(key$$1, instance$$0);

        return instance$$0;
    }

}
