/*
 * Converts an Optimization, which holds a constraint value together with goal, function,
 * constraint function and operator strings, to and from a Parcel for Parceler. write and read use
 * one fixed sequence: an identity number, the constraint value as a float, then the four strings.
 * Each side must keep the other's order. No presence flags are needed, because Parcel's
 * writeString and readString carry null themselves. An IdentityCollection lets a repeated instance
 * be written once and afterwards sent only as its number.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Optimization$$Parcelable
implements Parcelable, ParcelWrapper<Optimization>
{

    private Optimization optimization;
    public final static Parcelable.Creator<Optimization$$Parcelable>CREATOR = new Parcelable.Creator<Optimization$$Parcelable>() {


        @Override
        public Optimization$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read uses a new IdentityCollection, so numbers from one parcel never
            // match objects from another.
            return new Optimization$$Parcelable(Optimization$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Optimization$$Parcelable[] newArray(int size) {
            return new Optimization$$Parcelable[size] ;
        }

    }
    ;

    public Optimization$$Parcelable(Optimization optimization) {
        this.optimization = optimization;
    }

    @Override
    public Optimization getParcel() {
        return optimization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(optimization, parcel, flags, new IdentityCollection());
    }

    public static void write(Optimization optimization, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(optimization);
        // -1 means the instance has not been written yet in this pass.
        if (identity != -1) {
            // already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(optimization));
            // The float comes right after the identity, so read must take it first as well.
            parcel .writeFloat(optimization .constraintValue);
            parcel .writeString(optimization .goal);
            parcel .writeString(optimization .function);
            parcel .writeString(optimization .constraintFunction);
            parcel .writeString(optimization .constraintOperator);
        }
    }

    public static Optimization read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A reserved number belongs to an instance still being read, so the read throws rather
            // than return it half-built.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Optimization) identityMap .get(identity));
        }
        // The instance is registered under a reservation before its fields are read, which lets a
        // loop back to it be detected.
        int reservation = identityMap .reserve();
        Optimization optimization = new Optimization();
        identityMap .put(reservation, optimization);
        optimization .constraintValue = parcel .readFloat();
        optimization .goal = parcel .readString();
        optimization .function = parcel .readString();
        optimization .constraintFunction = parcel .readString();
        optimization .constraintOperator = parcel .readString();
        // Storing the instance under the parcel's number lets later references to that number
        // resolve to it.
        identityMap .put(identity, optimization);
        return optimization;
    }

}
