package com.ralnoto.tracker.legacy.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Location;

// Generated code from Parceler - Do Not Edit!
public class UserHeaderData$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<UserHeaderData> {
    private UserHeaderData userHeaderData;

    public UserHeaderData$$Parcelable(UserHeaderData userHeaderData$$2) {
        userHeaderData = userHeaderData$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        write(userHeaderData, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(UserHeaderData userHeaderData$$1, android.os.Parcel parcel$$3, int flags$$1, org.parceler.IdentityCollection identity$$1) {
        int identityKey$$1 = identity$$1.getKey(userHeaderData$$1);
        if (identityKey$$1 != -1) {
            parcel$$3.writeInt(identityKey$$1);
        } else {
            parcel$$3.writeInt(identity$$1.put(userHeaderData$$1));

            parcel$$3.writeString(userHeaderData$$1.mAvatarHref);

            parcel$$3.writeInt(userHeaderData$$1.isDefaultChallengeHeader ? 1 : 0);

            parcel$$3.writeString(userHeaderData$$1.mHeaderHref);

            parcel$$3.writeParcelable(userHeaderData$$1.mLocation, flags$$1);

            parcel$$3.writeInt(userHeaderData$$1.mDefaultHeaderResId);
        }
    }

    @Override
    public UserHeaderData getParcel() {
        return userHeaderData;
    }

    public static final Parcelable.Creator<UserHeaderData$$Parcelable> CREATOR = new Parcelable.Creator<UserHeaderData$$Parcelable>() {
        @Override
        public UserHeaderData$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new UserHeaderData$$Parcelable(UserHeaderData$$Parcelable.read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public UserHeaderData$$Parcelable[] newArray(int size) {
            return new UserHeaderData$$Parcelable[size];
        }
    };

    public static UserHeaderData read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identity$$2) {
        int identityKey$$0 = parcel$$4.readInt();
        if (identity$$2.containsKey(identityKey$$0)) {
            if (identity$$2.isReserved(identityKey$$0)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserHeaderData) identity$$2.get(identityKey$$0);
        } else {
            int id = identity$$2.reserve();
            UserHeaderData userHeaderData$$0 = new UserHeaderData();
            identity$$2.put(id, userHeaderData$$0);
            userHeaderData$$0.mAvatarHref = parcel$$4.readString();
            userHeaderData$$0.isDefaultChallengeHeader = parcel$$4.readInt() == 1;
            userHeaderData$$0.mHeaderHref = parcel$$4.readString();
            userHeaderData$$0.mLocation = (Location)parcel$$4.readParcelable(UserHeaderData$$Parcelable.class.getClassLoader());
            userHeaderData$$0.mDefaultHeaderResId = parcel$$4.readInt();
            identity$$2.put(identityKey$$0, userHeaderData$$0);
            return userHeaderData$$0;
        }
    }
}
