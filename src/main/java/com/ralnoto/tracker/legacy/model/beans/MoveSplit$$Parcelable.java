/*
 * Converts a MoveSplit to and from an Android Parcel for the Parceler library, and wraps the
 * instance so it can be carried in a Bundle or Intent. The static write and read methods lay out
 * the same sequence of values and must stay in step: an identity number, the unit, an interval
 * count followed by each interval, then the value. Intervals are handed to
 * MoveSplit$SplitInterval$$Parcelable together with the same IdentityCollection, so an instance
 * met twice in one pass is written once and afterwards only referred to by its number. MoveSplit's
 * fields are private, so they are reached through InjectionUtil by field name, and renaming one of
 * them breaks both directions.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MoveSplit$$Parcelable
implements Parcelable, ParcelWrapper<MoveSplit>
{

    private MoveSplit moveSplit;
    public final static Parcelable.Creator<MoveSplit$$Parcelable>CREATOR = new Parcelable.Creator<MoveSplit$$Parcelable>() {


        @Override
        public MoveSplit$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a new IdentityCollection, so identity numbers only mean
            // something inside one parcelled graph.
            return new MoveSplit$$Parcelable(MoveSplit$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public MoveSplit$$Parcelable[] newArray(int size) {
            return new MoveSplit$$Parcelable[size] ;
        }

    }
    ;

    public MoveSplit$$Parcelable(MoveSplit moveSplit) {
        this.moveSplit = moveSplit;
    }

    @Override
    public MoveSplit getParcel() {
        return moveSplit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per top-level write matches the fresh one that
        // createFromParcel uses for reading.
        write(moveSplit, parcel, flags, new IdentityCollection());
    }

    public static void write(MoveSplit moveSplit, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when this instance has not yet been written during the current pass.
        int identity = identityMap .getKey(moveSplit);
        if (identity != -1) {
            // already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            // put registers the instance and returns its new number, which the reader uses to
            // resolve later references to it.
            parcel .writeInt(identityMap .put(moveSplit));
            parcel .writeString((String) InjectionUtil.getField(String.class, MoveSplit.class, moveSplit, "unit"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), MoveSplit.class, moveSplit, "intervals") == null) {
                // -1 marks a null list, which keeps it apart from an empty list; an empty list
                // writes 0 and reads back as an empty ArrayList.
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), MoveSplit.class, moveSplit, "intervals")).size());
                // Example: a list of two intervals writes a count of 2, followed by two interval
                // records in list order.
                for (MoveSplit.SplitInterval splitInterval : ((List<MoveSplit.SplitInterval> ) InjectionUtil.getField(new InjectionUtil.GenericType(), MoveSplit.class, moveSplit, "intervals"))) {
                    MoveSplit$SplitInterval$$Parcelable.write(splitInterval, parcel, flags, identityMap);
                }
            }
            parcel .writeString((String) InjectionUtil.getField(String.class, MoveSplit.class, moveSplit, "value"));
        }
    }

    public static MoveSplit read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A number that is still only reserved belongs to an instance whose read has not
            // finished, so returning it would hand back a half-built object; the read throws
            // instead.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MoveSplit) identityMap .get(identity));
        }
        // The empty instance is registered under a reservation before its fields are read, so that
        // nested reads which point back to it can see it.
        int reservation = identityMap .reserve();
        MoveSplit moveSplit = new MoveSplit();
        identityMap .put(reservation, moveSplit);
        InjectionUtil.setField(MoveSplit.class, moveSplit, "unit", parcel .readString());
        int size = parcel .readInt();
        List<MoveSplit.SplitInterval> list= null;
        // A negative count means the writer saw a null list, so the field is set back to null.
        if (size >= 0) {
            list = (new ArrayList<MoveSplit.SplitInterval>(size));
            for (int i = 0; i < size; i++) {
                list .add(MoveSplit$SplitInterval$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(MoveSplit.class, moveSplit, "intervals", list);
        InjectionUtil.setField(MoveSplit.class, moveSplit, "value", parcel .readString());
        // Storing the instance under the number read from the parcel lets later references that
        // carry that number resolve to this same object.
        identityMap .put(identity, moveSplit);
        return moveSplit;
    }

}
