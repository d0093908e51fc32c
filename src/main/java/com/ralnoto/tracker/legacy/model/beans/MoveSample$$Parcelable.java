/*
 * Carries a MoveSample through an Android Parcel with the Parceler library: thirteen nullable
 * numbers and two strings, each written and read in one fixed order. Doubles and integers each sit
 * behind a flag int, strings go through writeString, and a shared IdentityCollection lets an
 * instance repeated within one parcel be written once and restored as the same object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MoveSample$$Parcelable
    implements Parcelable, ParcelWrapper
{

    /**
     * CREATOR starts each read with an empty IdentityCollection, so identities from one parcel
     * never match objects from another.
     */
    public static final Creator<MoveSample$$Parcelable> CREATOR = new Creator<MoveSample$$Parcelable>() {


        @Override
        public MoveSample$$Parcelable createFromParcel(Parcel parcel1) {
            return new MoveSample$$Parcelable(read(parcel1, new IdentityCollection()));
        }

        @Override
        public MoveSample$$Parcelable[] newArray(int i) {
            return new MoveSample$$Parcelable[i];
        }

    }
    ;
    private MoveSample moveSample;

    public MoveSample$$Parcelable(MoveSample moveSample) {
        this.moveSample = moveSample;
    }

    public static MoveSample read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MoveSample) identityMap.get(identity);
        }
        // The slot is reserved and filled before any field is read, and the sample is put under
        // its written identity only at the end; a reserved identity met again makes read throw.
        int reservation = identityMap.reserve();
        MoveSample moveSample = new MoveSample();
        identityMap.put(reservation, moveSample);
        // Field order here is elevation, distance, lng, normpower, speed, descent, ascent,
        // heartRate, segment, time, endTime, power, normenergy, lat, energy, and it must match
        // write exactly, since nothing in the parcel names the fields.
        moveSample.elevation = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.distance = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.lng = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.normpower = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.speed = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.descent = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.ascent = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        // heartRate and segment carry an int after their flag, not a double; reading one with the
        // wrong type shifts every later value.
        moveSample.heartRate = parcel.readInt() >= 0 ? Integer.valueOf(parcel.readInt()) : null;
        moveSample.segment = parcel.readInt() >= 0 ? Integer.valueOf(parcel.readInt()) : null;
        // Strings carry no flag because readString already returns null for a null written by
        // writeString.
        moveSample.time = parcel.readString();
        moveSample.endTime = parcel.readString();
        moveSample.power = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.normenergy = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.lat = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        moveSample.energy = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : null;
        identityMap.put(identity, moveSample);
        return moveSample;
    }

    public static void write(MoveSample moveSample, Parcel parcel, int i, IdentityCollection identityMap) {
        // A getKey result of -1 marks a sample not yet seen in this IdentityCollection.
        int identity = identityMap.getKey(moveSample);
        // An instance already written is stored as its identity only
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            // put assigns and returns the identity that read later uses to register the rebuilt
            // sample.
            parcel.writeInt(identityMap.put(moveSample));
            // Example: elevation 12.5 with distance null writes 1, 12.5, then -1 with no double
            // after it; read sees flag 1 and takes 12.5, then flag -1 and leaves distance null.
            if (moveSample.elevation == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.elevation);
            }
            if (moveSample.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.distance);
            }
            if (moveSample.lng == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.lng);
            }
            if (moveSample.normpower == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.normpower);
            }
            if (moveSample.speed == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.speed);
            }
            if (moveSample.descent == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.descent);
            }
            if (moveSample.ascent == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.ascent);
            }
            // The flag is 1 but the value goes out with writeInt, matching
            // Integer.valueOf(parcel.readInt()) on the read side.
            if (moveSample.heartRate == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(moveSample.heartRate);
            }
            if (moveSample.segment == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(moveSample.segment);
            }
            parcel.writeString(moveSample.time);
            parcel.writeString(moveSample.endTime);
            if (moveSample.power == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.power);
            }
            if (moveSample.normenergy == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.normenergy);
            }
            if (moveSample.lat == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.lat);
            }
            if (moveSample.energy == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(moveSample.energy);
            }
            return;
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MoveSample getParcel() {
        return moveSample;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each top-level write uses a new IdentityCollection, so identities start over for every
        // parcel.
        write(moveSample, parcel, i, new IdentityCollection());
    }
}
