/*
 * Writes and reads RadioGroupUtils.SavedState to and from a Parcel through Parceler's identity
 * tracking. Each instance is written once, as a new identity followed by its checked id; later
 * occurrences write only the identity. read rebuilds instances and returns the same object for a
 * repeated identity.
 */
package com.ralnoto.tracker.legacy.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RadioGroupUtils$SavedState$$Parcelable implements Parcelable, ParcelWrapper<RadioGroupUtils.SavedState> {
    /**
     * The wrapped state that getParcel returns and writeToParcel serializes.
     */
    private RadioGroupUtils.SavedState savedState$$0;
    public static final Creator<RadioGroupUtils$SavedState$$Parcelable> CREATOR = new Creator<RadioGroupUtils$SavedState$$Parcelable>() {
        @Override
        public RadioGroupUtils$SavedState$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel read starts with a fresh IdentityCollection, so identities are shared
            // only within that single read.
            return new RadioGroupUtils$SavedState$$Parcelable(RadioGroupUtils$SavedState$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public RadioGroupUtils$SavedState$$Parcelable[] newArray(int size) {
            return new RadioGroupUtils$SavedState$$Parcelable[size];
        }
    };

    public RadioGroupUtils$SavedState$$Parcelable(RadioGroupUtils.SavedState savedState) {
        this.savedState$$0 = savedState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.savedState$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already in identityMap is written as its key alone. Otherwise the new key is
     * followed by checkedRadioButtonId, and read must consume the values in that same order.
     */
    public static void write(RadioGroupUtils.SavedState savedState, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(savedState);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(savedState));
            parcel.writeInt(savedState.checkedRadioButtonId);
        }

    }

    public static RadioGroupUtils.SavedState read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (RadioGroupUtils.SavedState) identityMap.get(identity);
            }
        } else {
            // A slot is reserved before the fields are read, so a reference back to this identity
            // during reading hits the reserved check and throws instead of recursing.
            int reservation = identityMap.reserve();
            RadioGroupUtils.SavedState savedState = new RadioGroupUtils.SavedState();
            identityMap.put(reservation, savedState);
            savedState.checkedRadioButtonId = parcel.readInt();
            identityMap.put(identity, savedState);
            return savedState;
        }
    }

    @Override
    public RadioGroupUtils.SavedState getParcel() {
        return this.savedState$$0;
    }
}
