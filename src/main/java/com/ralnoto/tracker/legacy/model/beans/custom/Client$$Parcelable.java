/*
 * Wraps a Client bean so it can travel through an Android Parcel, streaming its kind, its links
 * and its id in one fixed order. The static write and read methods pass an IdentityCollection
 * through every nested call, so a bean already written in the same pass goes out as just its
 * identity number and comes back as the same instance. writeToParcel and CREATOR each start a
 * fresh collection, and read must consume values in exactly the order write produced them.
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

public class Client$$Parcelable
    implements Parcelable, ParcelWrapper<Client>
{

    private Client client;

    @Override
    public Client getParcel() {
        return client;
    }

    public static final Creator<Client$$Parcelable> CREATOR = new Creator<Client$$Parcelable>() {


        @Override
        public Client$$Parcelable createFromParcel(Parcel parcel) {
            return new Client$$Parcelable(Client$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Client$$Parcelable[] newArray(int size) {
            return new Client$$Parcelable[size] ;
        }

    }
    ;

    public Client$$Parcelable(com.ralnoto.tracker.legacy.model.beans.custom.Client client) {
        this.client = client;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(client, parcel, flags, new IdentityCollection());
    }

    public static com.ralnoto.tracker.legacy.model.beans.custom.Client read(Parcel parcel, IdentityCollection identityMap) {
        Client client = null;
        // Each record opens with an identity number; a number seen earlier in this pass means the
        // stream holds only a back-reference, not the fields.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity still marked as reserved has no finished instance behind it, so reading
            // stops with ParcelerRuntimeException rather than returning it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Client) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            client = new Client();
            // The empty Client is registered under a fresh reservation before any field is read,
            // ahead of the nested Link reads that share this collection.
            identityMap.put(reservation, client);
            InjectionUtil.setField(Client.class, client, "kind", parcel.readString());
            // A count of -1 restores a null list; otherwise that many Link records follow, so 2
            // reads two links and 0 gives an empty ArrayList, whatever list type was written.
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
            InjectionUtil.setField(Client.class, client, "links", links);
            InjectionUtil.setField(Client.class, client, "id", parcel.readString());
            identityMap.put(identity, client);
            return client;
        }
    }

    public static void write(com.ralnoto.tracker.legacy.model.beans.custom.Client client, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for a Client not yet written in this pass; any other value is written
        // alone as a back-reference.
        int identity = identityMap.getKey(client);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(client));
            parcel.writeString((String) InjectionUtil.getField(String.class, Client.class, client, "kind"));
            // Null is sent as -1 so the reader can tell it apart from an empty list, which is sent
            // as 0.
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), Client.class, client, "links") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), Client.class, client, "links")).size());
                for (Link link : (List<Link>) InjectionUtil.getField(new InjectionUtil.GenericType(), Client.class, client, "links")) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            } ;
            parcel.writeString((String) InjectionUtil.getField(String.class, Client.class, client, "id"));
        }
    }

}
