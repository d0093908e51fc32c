/*
 * Wraps a Format so Android can pass it through a Parcel, using the Parceler library's identity
 * tracking. writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to the
 * static write and read, which other wrappers can also call with a shared collection. On the wire,
 * every object begins with an int token, and an object already seen is written as its token alone,
 * so repeats come back as the same instance. The fields follow in a fixed order, and read and
 * write must keep that order in step.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Format$$Parcelable implements Parcelable, ParcelWrapper<Format> {

    /**
     * The Format being carried; getParcel returns it unchanged.
     */
    private Format wrappedFormat;

    public Format$$Parcelable(Format format) {
        wrappedFormat = format;
    }

    @Override
    public Format getParcel() {
        return wrappedFormat;
    }

    public static final Parcelable.Creator<Format$$Parcelable> CREATOR = new Parcelable.Creator<Format$$Parcelable>() {
        @Override
        public Format$$Parcelable createFromParcel(Parcel parcel) {
            return new Format$$Parcelable(Format$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Format$$Parcelable[] newArray(int size) {
            return new Format$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(wrappedFormat, parcel, flags, new IdentityCollection());
    }

    /**
     * Reads the token first. A known token returns the stored instance. A token that is reserved
     * but not yet filled means the object refers back to itself while still being built, so
     * reading stops with an exception.
     */
    public static Format read(Parcel parcel, IdentityCollection identityMap) {
        int token = parcel.readInt();
        if (identityMap.containsKey(token)) {
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Format) identityMap.get(token);
        }
        // Generate a new key now and add it to the map
        int key = identityMap.reserve();
        // The new instance goes under the reserved key before any field is read, so it is
        // registered while it is being filled.
        Format format = new Format();
        identityMap.put(key, format);
        // Nullable integers are preceded by a marker, negative meaning null
        Integer nullable_format_width = (parcel.readInt() < 0) ? null : parcel.readInt();
        format.width = nullable_format_width;
        format.href = parcel.readString();
        format.type = parcel.readString();
        format.contentType = parcel.readString();
        Integer nullable_format_height = (parcel.readInt() < 0) ? null : parcel.readInt();
        format.height = nullable_format_height;
        // Once every field is read, the instance is also stored under the wire token, so later
        // references to that token return this same object.
        identityMap.put(token, format);
        return format;
    }

    /**
     * Writes width, href, type, contentType and height in the order read expects. A Format already
     * in identityMap is written as its token only.
     */
    public static void write(Format format, Parcel parcel, int flags, IdentityCollection identityMap) {
        int token = identityMap.getKey(format);
        if (token != -1) {
            parcel.writeInt(token);
        } else {
            token = identityMap.put(format);
            parcel.writeInt(token);
            // A null width is written as the single int -1; otherwise the marker 1 comes first and
            // then the value, so a width of 0 still comes back as 0 and not as null.
            if (format.width == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((format.width));
            }
            parcel.writeString(format.href);
            parcel.writeString(format.type);
            parcel.writeString(format.contentType);
            if (format.height == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((format.height));
            }
        }
    }
}
