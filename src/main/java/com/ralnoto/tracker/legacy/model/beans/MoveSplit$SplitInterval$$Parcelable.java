/*
 * Converts a MoveSplit.SplitInterval to and from a Parcel, either for each interval of a MoveSplit
 * with a shared IdentityCollection or on its own through CREATOR. Each boxed field is preceded by
 * an int flag, -1 for null and 1 for present, so a null comes back as null and not as zero. The
 * fields are written in the order duration, lng, lat, which differs from their declaration order
 * in MoveSplit, and read must follow the order that write uses. The fields are package-private, so
 * they are read and set directly, without reflection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MoveSplit$SplitInterval$$Parcelable
implements Parcelable, ParcelWrapper<MoveSplit.SplitInterval>
{

    private MoveSplit.SplitInterval splitInterval;
    public final static Parcelable.Creator<MoveSplit$SplitInterval$$Parcelable>CREATOR = new Parcelable.Creator<MoveSplit$SplitInterval$$Parcelable>() {


        @Override
        public MoveSplit$SplitInterval$$Parcelable createFromParcel(Parcel parcel) {
            return new MoveSplit$SplitInterval$$Parcelable(MoveSplit$SplitInterval$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public MoveSplit$SplitInterval$$Parcelable[] newArray(int size) {
            return new MoveSplit$SplitInterval$$Parcelable[size] ;
        }

    }
    ;

    public MoveSplit$SplitInterval$$Parcelable(MoveSplit.SplitInterval splitInterval) {
        this.splitInterval = splitInterval;
    }

    @Override
    public MoveSplit.SplitInterval getParcel() {
        return splitInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(splitInterval, parcel, flags, new IdentityCollection());
    }

    public static void write(MoveSplit.SplitInterval splitInterval, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 here means the interval has not been written yet in this pass.
        int identity = identityMap .getKey(splitInterval);
        if (identity != -1) {
            // already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(splitInterval));
            // Example: duration null, lng 2.5 and lat present write -1, then 1 and 2.5, then 1 and
            // the lat value.
            if (splitInterval .duration== null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                // The null check just above keeps this unboxing from throwing.
                parcel .writeLong(splitInterval .duration);
            }
            if (splitInterval .lng == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeDouble(splitInterval .lng);
            }
            if (splitInterval .lat == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeDouble(splitInterval .lat);
            }
        }
    }

    public static MoveSplit.SplitInterval read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A reserved number points to an interval that is still being read, so the read stops
            // with an exception.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MoveSplit.SplitInterval) identityMap .get(identity));
        }
        // The interval is registered under a reservation before its fields are read, which lets a
        // loop back to it be detected.
        int reservation = identityMap .reserve();
        MoveSplit.SplitInterval splitInterval = new MoveSplit.SplitInterval();
        identityMap .put(reservation, splitInterval);
        // Each flag is read before its value, and a negative flag consumes no value, so the next
        // read lands on the next field's flag.
        splitInterval .duration= ((parcel .readInt() < 0)?null:parcel .readLong());
        splitInterval .lng = ((parcel .readInt() < 0)?null:parcel .readDouble());
        splitInterval .lat = ((parcel .readInt() < 0)?null:parcel .readDouble());
        // Storing the interval under the parcel's number lets later references to that number
        // return this instance.
        identityMap .put(identity, splitInterval);
        return splitInterval;
    }

}
