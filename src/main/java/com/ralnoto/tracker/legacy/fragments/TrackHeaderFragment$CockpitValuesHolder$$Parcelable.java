/*
 * Wraps a TrackHeaderFragment.CockpitValuesHolder so it can travel in an Android Parcel, using
 * Parceler's identity tracking. write puts an int identity first and, only the first time a holder
 * is seen in the IdentityCollection, its values EnumMap as a Serializable. read mirrors this: a
 * known identity returns the instance already built, and a new one creates a holder and reads the
 * map. CREATOR and writeToParcel each start a fresh IdentityCollection, so the sharing covers one
 * top-level parcel operation.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumMap;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrackHeaderFragment$CockpitValuesHolder$$Parcelable
        implements Parcelable, ParcelWrapper<TrackHeaderFragment.CockpitValuesHolder>
{

    /**
     * The wrapped holder, set by the constructor and handed back by getParcel.
     */
    private TrackHeaderFragment.CockpitValuesHolder cockpitValuesHolder;

    public static final Parcelable.Creator<TrackHeaderFragment$CockpitValuesHolder$$Parcelable> CREATOR = new Parcelable.Creator<TrackHeaderFragment$CockpitValuesHolder$$Parcelable>() {
        @SuppressWarnings({
                "unchecked"
        })
        @Override
        public TrackHeaderFragment$CockpitValuesHolder$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per top-level read keeps identities from unrelated parcels
            // apart.
            return new TrackHeaderFragment$CockpitValuesHolder$$Parcelable(TrackHeaderFragment$CockpitValuesHolder$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public TrackHeaderFragment$CockpitValuesHolder$$Parcelable[] newArray(int size) {
            return new TrackHeaderFragment$CockpitValuesHolder$$Parcelable[size];
        }
    };

    public TrackHeaderFragment$CockpitValuesHolder$$Parcelable(TrackHeaderFragment.CockpitValuesHolder holder) {
        cockpitValuesHolder = holder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        TrackHeaderFragment$CockpitValuesHolder$$Parcelable.write(cockpitValuesHolder, parcel, flags, new IdentityCollection());
    }

    @SuppressWarnings({
            "unchecked"
    })
    public static TrackHeaderFragment.CockpitValuesHolder read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // If we've already processed this object then it will have a known identity within the incoming
        // graph. Retrieve the instance from the identity map rather than deserializing it again.
        if (identityMap.containsKey(identity)) {
            // An identity that is reserved but not yet filled belongs to an instance still being
            // built, so a reference back to it cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization "
                                + "cannot continue.  This error is most likely due to using @ParcelConstructor " +
                                "or @ParcelFactory."
                );
            }
            return (TrackHeaderFragment.CockpitValuesHolder) identityMap.get(identity);
        }
        // Reserves and fills a slot before any field is read, so nested reads that meet this
        // identity get this same holder.
        int reservation = identityMap.reserve();
        TrackHeaderFragment.CockpitValuesHolder holder = new TrackHeaderFragment.CockpitValuesHolder();
        // Make this instance known immediately so that it is available to the Serializer/Parcellables
        // in case it is referenced by any of them.
        identityMap.put(reservation, holder);
        // The EnumMap comes back as a Serializable, hence the raw unchecked cast.
        holder.values = (EnumMap) parcel.readSerializable();
        identityMap.put(identity, holder);
        return holder;
    }

    @SuppressWarnings({
            "unchecked"
    })
    public static void write(TrackHeaderFragment.CockpitValuesHolder holder, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a holder not yet written through this collection.
        int identity = identityMap.getKey(holder);
        // Write the id to the parcel so that we can recognize this instance during deserialization.
        if (identity != -1) {
            parcel.writeInt(identity);
            return ;
        }
        // put assigns the new identity that read uses to rebuild the same sharing; only this first
        // write carries the values.
        parcel.writeInt(identityMap.put(holder));
        parcel.writeSerializable(holder.values);
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public TrackHeaderFragment.CockpitValuesHolder getParcel() {
        return cockpitValuesHolder;
    }

}
