/*
 * Carries an EventDetails through an Android Parcel with the Parceler library, as an id followed
 * by its descHeader, name and descBody strings. Those fields are private, so both directions reach
 * them by name through InjectionUtil instead of direct access. Renaming a field in EventDetails
 * without updating these strings therefore breaks parcelling at run time. One IdentityCollection
 * is shared across a single write or read pass, so repeated instances become back-references.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class EventDetails$$Parcelable
    implements Parcelable, ParcelWrapper<EventDetails>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<EventDetails$$Parcelable> CREATOR = new Creator<EventDetails$$Parcelable>() {


        @Override
        public EventDetails$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new EventDetails$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public EventDetails$$Parcelable[] newArray(int size) {
            return new EventDetails$$Parcelable[size] ;
        }

    }
    ;
    private EventDetails eventDetails$$0;

    public EventDetails$$Parcelable(EventDetails eventDetails$$0) {
        this.eventDetails$$0 = eventDetails$$0;
    }

    @Override
    public EventDetails getParcel() {
        return eventDetails$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(eventDetails$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * An id already present returns the cached instance; a still-reserved id signals a
     * construction loop and throws.
     */
    public static EventDetails read(android.os.Parcel parcel, org.parceler.IdentityCollection service) {
        int position = parcel.readInt();
        if (service.containsKey(position)) {
            if (service.isReserved(position)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((EventDetails) service.get(position));
        } else {
            // The instance is registered under a reserved identity first, then under the parcel id
            // once the three strings are set. This lets later references in the same pass resolve
            // to this instance.
            int generatedIdentity = service.reserve ();
            EventDetails eventDetails$$1 = new EventDetails();
            service.put(generatedIdentity, eventDetails$$1);
            // Strings are read in the order write emits them; reordering either side shifts every
            // field.
            org.parceler.InjectionUtil.setField(EventDetails.class, eventDetails$$1, "descHeader", parcel.readString());
            org.parceler.InjectionUtil.setField(EventDetails.class, eventDetails$$1, "name", parcel.readString());
            org.parceler.InjectionUtil.setField(EventDetails.class, eventDetails$$1, "descBody", parcel.readString());
            service.put(position, eventDetails$$1);
            return eventDetails$$1;
        }
    }

    public static void write(EventDetails eventDetails$$2, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection service) {
        int position = service.getKey(eventDetails$$2);
        // A -1 from getKey means this pass has not seen the object yet, so its fresh id and fields
        // are written; otherwise only the earlier id goes out.
        if (position == -1) {
            parcel.writeInt(service.put(eventDetails$$2));
            parcel.writeString (((String) org.parceler.InjectionUtil.getField(String.class, EventDetails.class, eventDetails$$2, "descHeader")));
            parcel.writeString (((String) org.parceler.InjectionUtil.getField(String.class, EventDetails.class, eventDetails$$2, "name")));
            parcel.writeString (((String) org.parceler.InjectionUtil.getField(String.class, EventDetails.class, eventDetails$$2, "descBody")));
        } else {
            parcel.writeInt(position);
        }
    }
}
