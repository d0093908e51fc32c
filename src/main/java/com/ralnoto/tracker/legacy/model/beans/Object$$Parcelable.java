/*
 * Converts this package's Object type, which holds a kind, a list of links and an id, to and from
 * a Parcel for Parceler. write and read share one layout: an identity number, the kind, a link
 * count followed by each link, then the id. Any change to one side must be mirrored in the other.
 * Links go through Link$$Parcelable with the same IdentityCollection, so a Link instance met twice
 * in one pass is written once and then referred to by its number. The fields are accessed
 * directly, without reflection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Object$$Parcelable
implements Parcelable, ParcelWrapper<Object>
{

    /**
     * Object here is this package's own class, which shadows java.lang.Object inside the package.
     */
    private Object object;
    public final static Parcelable.Creator<Object$$Parcelable>CREATOR = new Parcelable.Creator<Object$$Parcelable>() {


        @Override
        public Object$$Parcelable createFromParcel(Parcel parcel) {
            return new Object$$Parcelable(Object$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Object$$Parcelable[] newArray(int size) {
            return new Object$$Parcelable[size] ;
        }

    }
    ;

    public Object$$Parcelable(Object object) {
        this.object = object;
    }

    @Override
    public Object getParcel() {
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(object, parcel, flags, new IdentityCollection());
    }

    public static void write(Object object, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written yet in this pass.
        int identity = identityMap .getKey(object);
        if (identity != -1) {
            // already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(object));
            parcel .writeString(object .kind);
            if (object .links == null) {
                // -1 marks a null list; an empty list writes 0 and reads back as an empty
                // ArrayList.
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(object .links.size());
                for (Link link : object .links) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            }
            parcel .writeString(object .id);
        }
    }

    public static Object read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A reserved number belongs to an instance still being read, so handing it back would
            // expose a half-built object; the read throws instead.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Object) identityMap .get(identity));
        }
        // The object is registered under a reservation before its links are read, so that nested
        // reads can find it.
        int reservation = identityMap .reserve();
        Object object = new Object();
        identityMap .put(reservation, object);
        object .kind = parcel .readString();
        int size = parcel .readInt();
        List<Link> list= null;
        // A negative count restores a null list, while zero gives an empty one.
        if (size >= 0) {
            list = (new ArrayList<Link>(size));
            for (int i = 0; i < size; i++) {
                list .add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        object .links = list;
        object .id = parcel .readString();
        // Storing the object under the parcel's number lets later references to that number return
        // this instance.
        identityMap .put(identity, object);
        return object;
    }

}
