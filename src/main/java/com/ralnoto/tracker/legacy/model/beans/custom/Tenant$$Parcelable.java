/*
 * Carries a Tenant through an Android Parcel by writing each of its fields in a fixed order and
 * reading them back in that same order. Nested beans (creator, custom, leaders, followers, client,
 * links) go through their own $$Parcelable read and write methods with one shared
 * IdentityCollection, so an instance reached twice within one Tenant is written once and restored
 * as a single object. Strings are written directly, nullable Booleans and lists use an int marker,
 * and name travels as an ordinary Parcelable. Any change to the order in write must be made in
 * read too, or every later value is misread.
 */
package com.ralnoto.tracker.legacy.model.beans.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Custom$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Follower;
import com.ralnoto.tracker.legacy.model.beans.Follower$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Leader;
import com.ralnoto.tracker.legacy.model.beans.Leader$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Link$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Name;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Tenant$$Parcelable
    implements Parcelable, ParcelWrapper<Tenant>
{

    private Tenant tenant;

    @Override
    public Tenant getParcel() {
        return tenant;
    }

    public static final Creator<Tenant$$Parcelable> CREATOR = new Creator<Tenant$$Parcelable>() {


        @Override
        public Tenant$$Parcelable createFromParcel(Parcel parcel) {
            // The fresh collection started here is the one every nested read below shares, so
            // nested identity numbers stay in step with writeToParcel.
            return new Tenant$$Parcelable(Tenant$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Tenant$$Parcelable[] newArray(int size) {
            return new Tenant$$Parcelable[size] ;
        }

    }
    ;

    public Tenant$$Parcelable(com.ralnoto.tracker.legacy.model.beans.custom.Tenant tenant) {
        this.tenant = tenant;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(tenant, parcel, flags, new IdentityCollection());
    }

    public static com.ralnoto.tracker.legacy.model.beans.custom.Tenant read(Parcel parcel, IdentityCollection identityMap) {
        Tenant tenant = null;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A back-reference to an identity still marked reserved cannot be resolved to a
            // finished Tenant, so reading stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Tenant) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            tenant = new Tenant();
            // The Tenant is registered under its reservation before the nested bean reads start,
            // since those reads share the same collection.
            identityMap.put(reservation, tenant);
            // creator is read first because write emits it right after the identity number; the
            // nested read consumes its own identity number and fields.
            InjectionUtil.setField(Tenant.class, tenant, "creator", Creator$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Tenant.class, tenant, "kind", parcel.readString());
            InjectionUtil.setField(Tenant.class, tenant, "branding", parcel.readString());
            InjectionUtil.setField(Tenant.class, tenant, "custom", Custom$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Tenant.class, tenant, "externalId", parcel.readString());
            // Lists share one format: -1 for null, otherwise a count followed by that many
            // records, so a count of 3 reads three Leader records and 0 yields an empty ArrayList.
            int leaderCount = parcel.readInt();
            ArrayList leaders = null;
            if (leaderCount < 0) {
                leaders = null ;
            } else {
                leaders = new ArrayList(leaderCount) ;
                int leaderIndex = 0;
                for (;leaderIndex < leaderCount;leaderIndex++) {
                    leaders.add(Leader$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Tenant.class, tenant, "leaders", leaders);
            // A nullable Boolean takes one or two ints: -1 alone means null, otherwise a marker
            // then 1 or 0, so true reads as 1,1 and false as 1,0; the condition's readInt runs
            // before the one in the chosen branch, which keeps the two in order.
            InjectionUtil.setField(Tenant.class, tenant, "thePublic", (parcel.readInt() < 0) ? null : parcel.readInt() == 1);
            InjectionUtil.setField(Tenant.class, tenant, "relation", parcel.readString());
            InjectionUtil.setField(Tenant.class, tenant, "valid", (parcel.readInt() < 0) ? null : parcel.readInt() == 1);
            int followerCount = parcel.readInt();
            ArrayList followers = null;
            if (followerCount < 0) {
                followers = null ;
            } else {
                followers = new ArrayList(followerCount) ;
                int followerIndex = 0;
                for (;followerIndex < followerCount;followerIndex++) {
                    followers.add(Follower$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Tenant.class, tenant, "followers", followers);
            InjectionUtil.setField(Tenant.class, tenant, "modificationTime", parcel.readString());
            InjectionUtil.setField(Tenant.class, tenant, "expirationTime", parcel.readString());
            // name is a plain Parcelable, so Android's readParcelable rebuilds it with this
            // class's loader and outside the identity collection.
            InjectionUtil.setField(Tenant.class, tenant, "name", (Name) parcel.readParcelable(Tenant$$Parcelable.class.getClassLoader()));
            InjectionUtil.setField(Tenant.class, tenant, "client", Client$$Parcelable.read(parcel, identityMap));
            int linkCount = parcel.readInt();
            ArrayList links = null;
            if (linkCount < 0) {
                links = null ;
            } else {
                links = new ArrayList(linkCount) ;
                int linkIndex = 0;
                for (;linkIndex < linkCount;linkIndex++) {
                    links.add(Link$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Tenant.class, tenant, "links", links);
            InjectionUtil.setField(Tenant.class, tenant, "id", parcel.readString());
            // Binding the stream's identity number to the finished Tenant lets later references
            // within this pass resolve to it.
            identityMap.put(identity, tenant);
            return tenant;
        }
    }

    public static void write(com.ralnoto.tracker.legacy.model.beans.custom.Tenant tenant, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Tenant is new in this pass; any other number is written alone and the
        // reader returns the instance it already built.
        int identity = identityMap.getKey(tenant);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(tenant));
            // The bean is named in full because Creator alone means Parcelable.Creator inside this
            // class; the nested write appends the creator's identity and fields.
            Creator$$Parcelable.write((com.ralnoto.tracker.legacy.model.beans.custom.Creator) InjectionUtil.getField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class, Tenant.class, tenant, "creator"), parcel, flags, identityMap);
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "kind"));
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "branding"));
            Custom$$Parcelable.write((Custom) InjectionUtil.getField(Custom.class, Tenant.class, tenant, "custom"), parcel, flags, identityMap);
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "externalId"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "leaders") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "leaders")).size());
                for (Leader leader : (List<Leader>) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "leaders")) {
                    Leader$$Parcelable.write(leader, parcel, flags, identityMap);
                }
            } ;
            // null becomes a single -1; a value becomes 1 followed by 1 for true or 0 for false,
            // matching the two reads in read.
            if (InjectionUtil.getField(Boolean.class, Tenant.class, tenant, "thePublic") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(1) ;
                parcel.writeInt((Boolean) InjectionUtil.getField(Boolean.class, Tenant.class, tenant, "thePublic") ? 1 : 0);
            } ;
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "relation"));
            if (InjectionUtil.getField(Boolean.class, Tenant.class, tenant, "valid") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(1) ;
                parcel.writeInt((Boolean) InjectionUtil.getField(Boolean.class, Tenant.class, tenant, "valid") ? 1 : 0);
            } ;
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "followers") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "followers")).size());
                for (Follower follower : (List<Follower>) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "followers")) {
                    Follower$$Parcelable.write(follower, parcel, flags, identityMap);
                }
            } ;
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "modificationTime"));
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "expirationTime"));
            // writeParcelable records the class of name along with its contents so readParcelable
            // can rebuild it; a null name is written as null and read back as null.
            parcel.writeParcelable((Parcelable) InjectionUtil.getField(Name.class, Tenant.class, tenant, "name"), flags);
            // client goes through Client$$Parcelable with the same collection, after name and
            // before links, the same place read takes it.
            Client$$Parcelable.write((Client) InjectionUtil.getField(Client.class, Tenant.class, tenant, "client"), parcel, flags, identityMap);
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "links") == null) {
                parcel.writeInt(- 1) ;
            } else {
                parcel.writeInt(((List) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "links")).size());
                for (Link link : (List<Link>) InjectionUtil.getField(new InjectionUtil.GenericType(), Tenant.class, tenant, "links")) {
                    Link$$Parcelable.write(link, parcel, flags, identityMap);
                }
            } ;
            // id is last on both sides; adding a field means inserting it at the same spot in read
            // and write.
            parcel.writeString((String) InjectionUtil.getField(String.class, Tenant.class, tenant, "id"));
        }
    }

}
