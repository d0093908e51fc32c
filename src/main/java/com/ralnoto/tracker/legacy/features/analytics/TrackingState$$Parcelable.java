/*
 * Writes a TrackingState to a Parcel and reads it back, carrying only its params Bundle. Each
 * state is preceded by an int identity from an IdentityCollection. For a state already written,
 * write sends just that id; otherwise it sends a new id and the bundle. For a known id, read
 * returns the earlier instance. Each top-level read or write starts a fresh collection.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wrapped parcel for {@link TrackingState}
 * 
 */
public class TrackingState$$Parcelable implements Parcelable, ParcelWrapper<TrackingState> {
	public static final Parcelable.Creator<TrackingState$$Parcelable> CREATOR = new Parcelable.Creator<TrackingState$$Parcelable>() {
		public TrackingState$$Parcelable createFromParcel(Parcel parcel$$1) {
			return new TrackingState$$Parcelable(TrackingState$$Parcelable.read(parcel$$1, new IdentityCollection()));
		}

		public TrackingState$$Parcelable[] newArray(int size) {
			return new TrackingState$$Parcelable[size];
		}
	};
	private TrackingState trackingState$$0;

	public TrackingState$$Parcelable(TrackingState p) {
		trackingState$$0 = p;
	}

	public static TrackingState read(Parcel parcel, IdentityCollection identityMap) {
		TrackingState trackingState;
		int id = parcel.readInt();
		if (identityMap.containsKey(id)) {
			// A reserved id with no finished instance means the object is still being built, so
			// reading it again would loop.
			if (identityMap.isReserved(id)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (TrackingState) identityMap.get(id);
		}

		// The slot is reserved before the bundle is read so that a loop can be detected; the
		// finished state is then stored under the id read from the parcel, which later references
		// resolve to.
		int key = identityMap.reserve();
		trackingState = new TrackingState();
		identityMap.put(key, trackingState);
		trackingState.params = parcel.readBundle(TrackingState$$Parcelable.class.getClassLoader());
		identityMap.put(id, trackingState);
		return trackingState;
	}

	public static void write(TrackingState trackingState, Parcel parcel$$1, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(trackingState);
		if (identity != -1) {
			parcel$$1.writeInt(identity);
		} else {
			parcel$$1.writeInt(identityMap.put(trackingState));
			parcel$$1.writeBundle(trackingState.params);
		}
	}

	public int describeContents() {
		return 0;
	}

	public TrackingState getParcel() {
		return trackingState$$0;
	}

	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(trackingState$$0, parcel$$1, flags, new IdentityCollection());
	}
}
