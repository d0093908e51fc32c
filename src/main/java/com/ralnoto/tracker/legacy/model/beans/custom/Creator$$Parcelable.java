/*
 * Lets a Creator bean cross an Android Parcel by writing its kind, its links and its id, with
 * identity tracking so repeated references to one instance survive the round trip.
 * Tenant$$Parcelable calls the static read and write directly with its own IdentityCollection,
 * while writeToParcel and CREATOR are the entry points when a Creator is parcelled on its own.
 */
package com.ralnoto.tracker.legacy.model.beans.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Link$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Creator$$Parcelable
    implements Parcelable, ParcelWrapper<com.ralnoto.tracker.legacy.model.beans.custom.Creator>
{

    /**
     * Inside this class the simple name Creator means Parcelable.Creator, a member type inherited
     * from the interface, so the bean must be named in full here and below.
     */
    private com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    @Override
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getParcel() {
        return creator;
    }

    public static final Creator<Creator$$Parcelable> CREATOR = new Creator<Creator$$Parcelable>() {


        @Override
        public Creator$$Parcelable createFromParcel(Parcel parcel) {
            return new Creator$$Parcelable(Creator$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Creator$$Parcelable[] newArray(int size) {
            return new Creator$$Parcelable[size] ;
        }

    }
    ;

    public Creator$$Parcelable(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(creator, parcel, flags, new IdentityCollection());
    }

    public static com.ralnoto.tracker.legacy.model.beans.custom.Creator read(Parcel parcel, IdentityCollection identityMap) {
        com.ralnoto.tracker.legacy.model.beans.custom.Creator creator = null;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.ralnoto.tracker.legacy.model.beans.custom.Creator) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            creator = new com.ralnoto.tracker.legacy.model.beans.custom.Creator();
            // Registering the new instance under its reservation happens before the nested Link
            // reads, which use the same collection.
            identityMap.put(reservation, creator);
            InjectionUtil.setField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "kind", parcel.readString());
            // Mirrors the writer: -1 means the list was null, any other value is how many Link
            // records follow.
            int linkCount = parcel.readInt();
            ArrayList links = null;
            if (linkCount < 0) {
                links = null ;
            } else {
                links = new ArrayList(linkCount) ;
                int index = 0;
                for (;index < linkCount;index++) {
                    links.add(Link$$Parcelable.read(parcel, identityMap));
                }
            }
            // Fields are set by name, so renaming kind, links or id in the bean without changing
            // these strings breaks reading at runtime.
            InjectionUtil.setField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "links", links);
            InjectionUtil.setField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "id", parcel.readString());
            // Once every field is set the stream's identity number is bound to this object, so a
            // later back-reference returns it instead of a copy.
            identityMap.put(identity, creator);
            return creator;
        }
    }

    public static void write(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this pass gets its existing number and nothing else; -1
        // means it is new.
        int identity = identityMap.getKey(creator);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the new identity number and records the instance before its links are
            // written with the same collection.
            parcel.writeInt(identityMap.put(creator));
            parcel.writeString((String) InjectionUtil.getField(String.class, com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "kind"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "links") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "links")).size());
                for (Link link : (List<Link>) InjectionUtil.getField(new InjectionUtil.GenericType(), com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "links")) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            } ;
            // id is written last to match the last readString in read; moving either line alone
            // shifts every later value.
            parcel.writeString((String) InjectionUtil.getField(String.class, com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, creator, "id"));
        }
    }

}
