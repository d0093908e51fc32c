/*
 * Lets a Weather travel through an Android Parcel by writing and reading its icon and its two
 * temperatures in a fixed order. Parceler's IdentityCollection gives each instance an int key, so
 * an instance met again within one write is stored as its key alone and is read back as the same
 * object. writeToParcel and CREATOR start a fresh collection for each top-level operation and hand
 * off to the static write and read, which must stay in step field by field.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Weather$$Parcelable
        implements Parcelable, ParcelWrapper<com.ralnoto.tracker.legacy.model.beans.Weather>
{

    private Weather weather$$0;

    public static final Creator<Weather$$Parcelable> CREATOR = new Creator<Weather$$Parcelable>() {
        @Override
        public com.ralnoto.tracker.legacy.model.beans.Weather$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets a new IdentityCollection, so shared instances are rebuilt only
            // within one parcel.
            return new com.ralnoto.tracker.legacy.model.beans.Weather$$Parcelable(Weather$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public com.ralnoto.tracker.legacy.model.beans.Weather$$Parcelable[] newArray(int size) {
            return new com.ralnoto.tracker.legacy.model.beans.Weather$$Parcelable[size];
        }
    };

    public Weather$$Parcelable(com.ralnoto.tracker.legacy.model.beans.Weather weather$$3) {
        weather$$0 = weather$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        Weather$$Parcelable.write(weather$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes the instance key first, and a known instance ends there. Otherwise each Double is
     * preceded by a flag, -1 for null or 1 followed by the value: temperature null and
     * apparentTemperature 12.5 write key, icon, -1, 1, 12.5.
     */
    public static void write(com.ralnoto.tracker.legacy.model.beans.Weather weather$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(weather$$1);
        if (identity$$0 != (-1)) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(weather$$1));
            parcel$$1.writeString(weather$$1.icon);
            if (weather$$1.temperature == null) {
                parcel$$1.writeInt((-1));
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(((Double) weather$$1.temperature).doubleValue());
            }
            if (weather$$1.apparentTemperature == null) {
                parcel$$1.writeInt((-1));
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(((Double) weather$$1.apparentTemperature).doubleValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ralnoto.tracker.legacy.model.beans.Weather getParcel() {
        return weather$$0;
    }

    /**
     * Reads in exactly the order write used, and tests each flag with < 0 so the -1 marker gives
     * null.
     */
    public static com.ralnoto.tracker.legacy.model.beans.Weather read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.ralnoto.tracker.legacy.model.beans.Weather weather$$2;
        int identity$$1 = parcel$$2.readInt();
        // A key seen before returns the stored instance, but a key that is still only reserved
        // means that instance is still being built and cannot be returned.
        if (identityMap$$1.containsKey(identity$$1)) {
            {
                if (identityMap$$1.isReserved(identity$$1)) {
                    throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                }
                return (com.ralnoto.tracker.legacy.model.beans.Weather) identityMap$$1.get(identity$$1);
            }
        } else {
            // The new instance is registered before its fields are read, so a reference to it met
            // later in the same parcel resolves to this object.
            int id = identityMap$$1.reserve();
            weather$$2 = new Weather();
            identityMap$$1.put(id, weather$$2);
            weather$$2.icon = parcel$$2.readString();
            weather$$2.temperature = (parcel$$2.readInt()<0)?null:((Double) parcel$$2.readDouble());
            weather$$2.apparentTemperature = (parcel$$2.readInt()<0)?null:((Double) parcel$$2.readDouble());
            identityMap$$1.put(identity$$1, weather$$2);
            return weather$$2;
        }
    }

}
