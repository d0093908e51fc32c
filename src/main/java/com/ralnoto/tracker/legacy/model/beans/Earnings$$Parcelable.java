/*
 * Carries an Earnings object through an Android Parcel. write() emits its fields one by one, read
 * from the object by name through InjectionUtil. read() consumes them in exactly the same order
 * and sets them back by name. A shared IdentityCollection gives each object an integer identity,
 * so an object met again is written as that identity alone, and the reader returns the instance it
 * already built. Nested objects are handed to their own $$Parcelable write and read methods with
 * the same identity map. A nullable Integer or Boolean is written as -1 when null, or as 1
 * followed by its value. A list is written as its size followed by its elements, or as -1 when
 * null. Strings go through writeString and readString, which carry null themselves. Any field
 * added, removed or reordered must change in both methods at the same position, or every later
 * field is misread.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.custom.Creator$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Implementing ParcelWrapper lets callers get the wrapped Earnings back through getParcel().
 */
public class Earnings$$Parcelable
    implements Parcelable, ParcelWrapper<Earnings>
{

    private Earnings earnings;
    /**
     * Android looks up this static CREATOR to rebuild the object. Each createFromParcel starts a
     * fresh IdentityCollection, so identities never carry over from one parcel to the next.
     */
    public final static Earnings$$Parcelable.Creator<Earnings$$Parcelable>CREATOR = new Earnings$$Parcelable.Creator<Earnings$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public Earnings$$Parcelable createFromParcel(Parcel parcel) {
            return new Earnings$$Parcelable(Earnings$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Only allocates the array; every slot starts null.
        public Earnings$$Parcelable[] newArray(int size) {
            return new Earnings$$Parcelable[size] ;
        }

    }
    ;

    public Earnings$$Parcelable(Earnings earnings) {
        this.earnings = earnings;
    }

    public Earnings getParcel() {
        return earnings;
    }

    /**
     * 0 means the contents include no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    /**
     * A fresh identity map per top-level write matches the fresh map used in createFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Earnings$$Parcelable.write(earnings, parcel, flags, new IdentityCollection());
    }

    public static void write(Earnings earnings, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written. Otherwise only its existing identity is
        // written, and read() resolves it to the instance it already built.
        int identity = identityMap .getKey(earnings);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The new identity is recorded before any field is written, so a nested reference back
            // to this same earnings is written as just that identity.
            parcel .writeInt(identityMap .put(earnings));
            // For example, period 7 is written as 1 then 7, and a null period is written as -1
            // alone.
            if ((InjectionUtil.getField(Integer.class, Earnings.class, earnings, "period")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((Integer) InjectionUtil.getField(Integer.class, Earnings.class, earnings, "period")));
            }
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "subCategory")));
            // Creator is written in full here, at this spot in the stream, unless the identity map
            // has already seen it.
            Creator$$Parcelable.write(((com.ralnoto.tracker.legacy.model.beans.custom.Creator) InjectionUtil.getField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, Earnings.class, earnings, "creator")), parcel, flags, identityMap);
            if ((InjectionUtil.getField(Integer.class, Earnings.class, earnings, "year")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((Integer) InjectionUtil.getField(Integer.class, Earnings.class, earnings, "year")));
            }
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "kind")));
            Subject$$Parcelable.write(((Subject) InjectionUtil.getField(Subject.class, Earnings.class, earnings, "subject")), parcel, flags, identityMap);
            if ((InjectionUtil.getField(Integer.class, Earnings.class, earnings, "slot")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((Integer) InjectionUtil.getField(Integer.class, Earnings.class, earnings, "slot")));
            }
            Sharing$$Parcelable.write(((Sharing) InjectionUtil.getField(Sharing.class, Earnings.class, earnings, "sharing")), parcel, flags, identityMap);
            // A list with two shares is written as 2 followed by two element records. An empty
            // list is written as 0 with no elements, and a null list as -1.
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<List<Object>>(), Earnings.class, earnings, "shares")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(((List<Object>) InjectionUtil.getField(new InjectionUtil.GenericType<List<Object>>(), Earnings.class, earnings, "shares")).size());
                for (Object object : ((List<Object>) InjectionUtil.getField(new InjectionUtil.GenericType<List<Object>>(), Earnings.class, earnings, "shares"))) {
                    Object$$Parcelable.write(object, parcel, flags, identityMap);
                }
            }
            if ((InjectionUtil.getField(Boolean.class, Earnings.class, earnings, "valid")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                // A Boolean takes two ints: the presence marker 1, then 1 for true or 0 for false.
                parcel .writeInt((((Boolean) InjectionUtil.getField(Boolean.class, Earnings.class, earnings, "valid")))?1 :0);
            }
            if ((InjectionUtil.getField(Integer.class, Earnings.class, earnings, "earned")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((Integer) InjectionUtil.getField(Integer.class, Earnings.class, earnings, "earned")));
            }
            EventDetails$$Parcelable.write(((EventDetails) InjectionUtil.getField(EventDetails.class, Earnings.class, earnings, "eventDetails")), parcel, flags, identityMap);
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "modificationTime")));
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "expirationTime")));
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "mainCategory")));
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "model")));
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "currency")));
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<List<Link>>(), Earnings.class, earnings, "links")) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(((List<Link>) InjectionUtil.getField(new InjectionUtil.GenericType<List<Link>>(), Earnings.class, earnings, "links")).size());
                for (Link link : ((List<Link>) InjectionUtil.getField(new InjectionUtil.GenericType<List<Link>>(), Earnings.class, earnings, "links"))) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            }
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "id")));
            parcel .writeString(((String) InjectionUtil.getField(String.class, Earnings.class, earnings, "time")));
            // The last field written; read() must also finish with the object field.
            Object$$Parcelable.write(((Object) InjectionUtil.getField(Object.class, Earnings.class, earnings, "object")), parcel, flags, identityMap);
        }
    }

    /**
     * The first int of every record is an identity. One already in the map returns the stored
     * instance without reading any fields, because the writer wrote nothing more for it.
     */
    @SuppressWarnings({
        "unchecked"
    })
    public static Earnings read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        Earnings earnings;
        if (identityMap .containsKey(identity)) {
            // An identity that is still reserved has no finished instance to return, so reading
            // stops with an exception.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Earnings) identityMap .get(identity));
        } else {
            // The new instance is put into a reserved slot before any field is read.
            earnings = new Earnings();
            int reservation = identityMap .reserve();
            identityMap .put(reservation, earnings);
            Integer period;
            // A negative marker means null, and no value int follows; any other marker means the
            // next int is the value.
            if ((parcel .readInt()) < 0) {
                period = null;
            } else {
                period = parcel .readInt();
            }
            InjectionUtil.setField(Earnings.class, earnings, "period", period);
            InjectionUtil.setField(Earnings.class, earnings, "subCategory", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "creator", Creator$$Parcelable.read(parcel, identityMap));
            Integer year;
            if ((parcel .readInt()) < 0) {
                year = null;
            } else {
                year = parcel .readInt();
            }
            InjectionUtil.setField(Earnings.class, earnings, "year", year);
            InjectionUtil.setField(Earnings.class, earnings, "kind", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "subject", Subject$$Parcelable.read(parcel, identityMap));
            Integer slot;
            if ((parcel .readInt()) < 0) {
                slot = null;
            } else {
                slot = parcel .readInt();
            }
            InjectionUtil.setField(Earnings.class, earnings, "slot", slot);
            InjectionUtil.setField(Earnings.class, earnings, "sharing", Sharing$$Parcelable.read(parcel, identityMap));
            List<Object> shares;
            int sharesSize = parcel .readInt();
            // A size of -1 gives back null and 0 gives an empty list, so null and empty survive
            // the round trip as distinct values.
            if (sharesSize < 0) {
                shares = null;
            } else {
                shares = new ArrayList<Object>(sharesSize);
                for (int i = 0; i < sharesSize; i ++) {
                    Object share;
                    share = ((Object) Object$$Parcelable.read(parcel, identityMap));
                    shares .add(share);
                }
            }
            InjectionUtil.setField(Earnings.class, earnings, "shares", shares);
            Boolean valid;
            if ((parcel .readInt()) < 0) {
                valid = null;
            } else {
                // Only 1 becomes true; any other value reads as false.
                valid = (parcel .readInt() == 1);
            }
            InjectionUtil.setField(Earnings.class, earnings, "valid", valid);
            Integer earned;
            if ((parcel .readInt()) < 0) {
                earned = null;
            } else {
                earned = parcel .readInt();
            }
            InjectionUtil.setField(Earnings.class, earnings, "earned", earned);
            InjectionUtil.setField(Earnings.class, earnings, "eventDetails", EventDetails$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Earnings.class, earnings, "modificationTime", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "expirationTime", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "mainCategory", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "model", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "currency", parcel .readString());
            List<Link> links;
            int linksSize = parcel .readInt();
            if (linksSize < 0) {
                links = null;
            } else {
                links = new ArrayList<Link>(linksSize);
                for (int i = 0; i < linksSize; i ++) {
                    Link link;
                    link = ((Link) Link$$Parcelable.read(parcel, identityMap));
                    links .add(link);
                }
            }
            InjectionUtil.setField(Earnings.class, earnings, "links", links);
            InjectionUtil.setField(Earnings.class, earnings, "id", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "time", parcel .readString());
            InjectionUtil.setField(Earnings.class, earnings, "object", Object$$Parcelable.read(parcel, identityMap));
            // Also recorded under the identity read at the start of the record.
            identityMap .put(identity, earnings);
            return earnings;
        }
    }

}
