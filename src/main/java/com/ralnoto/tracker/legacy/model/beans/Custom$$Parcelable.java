/*
 * Turns a Custom into a flat Parcel record and back, reaching its private fields by name through
 * InjectionUtil rather than through its accessors. write and read walk the same fixed field
 * sequence, which differs from the declaration order in Custom. Every String goes out with
 * writeString, while each Boolean uses a marker int followed by an optional value int. An
 * IdentityCollection runs through both directions, so one Custom met twice in a parcel is written
 * once and later referenced by its integer key. The wrapper constructor, writeToParcel and CREATOR
 * tie this to Android's Parcelable contract, and each top-level call starts its own collection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Custom$$Parcelable
    implements Parcelable, ParcelWrapper<Custom>
{

    /**
     * The object passed to the constructor or rebuilt by CREATOR. writeToParcel serialises it and
     * getParcel returns it unchanged.
     */
    private Custom custom;
    public static final Parcelable.Creator<Custom$$Parcelable> CREATOR = new Parcelable.Creator<Custom$$Parcelable>() {


        @Override
        public Custom$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection here means back-references never span separate parcels.
            return new Custom$$Parcelable(Custom$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Custom$$Parcelable[] newArray(int size) {
            return new Custom$$Parcelable[size] ;
        }

    }
    ;

    public Custom$$Parcelable(Custom custom) {
        this.custom = custom ;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.custom, parcel, flags, new IdentityCollection());
    }

    public static void write(Custom custom, Parcel parcel, int flags, IdentityCollection identitySet) {
        // -1 means this Custom has not been written in this collection yet. Otherwise only the key
        // is written, and read resolves the existing instance.
        int identity = identitySet.getKey(custom);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns and returns a new key, which is written ahead of the fields so read can
            // register the object under the same key.
            parcel.writeInt(identitySet.put(custom));
            // Field names are string literals matched reflectively against Custom. Renaming or
            // retyping a field there must be mirrored here and in read, or the lookup fails at
            // runtime rather than at compile time.
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "country")));
            // Nullable Booleans use a tri-state encoding. Null writes -1 alone, while true or
            // false writes 1 followed by 1 or 0. For example, newsletter false writes 1 then 0.
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "newsletter") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Unboxing here is reached only after the null check above, and the field is
                // fetched a second time for the value.
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "newsletter") ? 1 : 0));
            }
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "agentId")));
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCollectPersonalInfo") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCollectPersonalInfo") ? 1 : 0));
            }
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "hideNotifications") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "hideNotifications") ? 1 : 0));
            }
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "dataconsent") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "dataconsent") ? 1 : 0));
            }
            // Strings need no marker because writeString records null itself.
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "city")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "fenveriaAchievementTime")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "twitterUrl")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "county")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "articleSeenTime")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "employeeStatus")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "challengeSeenTime")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "customerStatus")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "facebookUrl")));
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentProvidePersonalInfo") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentProvidePersonalInfo") ? 1 : 0));
            }
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "blogUrl")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "insuranceId")));
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentThirdPartyMarketing") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentThirdPartyMarketing") ? 1 : 0));
            }
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCdmMarketing") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCdmMarketing") ? 1 : 0));
            }
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "facebookId")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "lineId")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "movementAchievementTime")));
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "legalcheck") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "legalcheck") ? 1 : 0));
            }
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "supportEmail")));
            if (InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCollectSensitiveInfo") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((InjectionUtil.getField(Boolean.class, Custom.class, custom, "consentCollectSensitiveInfo") ? 1 : 0));
            }
            // awoJoinedStatus is the last value written. read must end on the same field so that
            // whatever follows in the parcel starts where its reader expects.
            parcel.writeString(((String) InjectionUtil.getField(String.class, Custom.class, custom, "awoJoinedStatus")));
        }
    }

    public static Custom read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        if (identitySet.containsKey(identity)) {
            // A reserved key whose object is still being built signals a reference loop that this
            // path cannot resolve, so reading stops with an exception.
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Custom) identitySet.get(identity));
        }
        // Register the new instance before reading its fields so nested references can resolve to it
        int reservedIdentity = identitySet.reserve();
        Custom custom = new Custom();
        identitySet.put(reservedIdentity, custom);
        // Each setField must consume values in exactly the order write produced them. Swapping two
        // lines, even two Strings, silently puts values into the wrong fields.
        InjectionUtil.setField(Custom.class, custom, "country", parcel.readString());
        // The second readInt runs only when the marker is not negative, which matches write. For a
        // stored 1 then 0, the marker 1 passes and 0 == 1 gives false. A marker of -1 yields null
        // and reads nothing more.
        InjectionUtil.setField(Custom.class, custom, "newsletter", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "agentId", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "consentCollectPersonalInfo", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "hideNotifications", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "dataconsent", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "city", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "fenveriaAchievementTime", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "twitterUrl", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "county", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "articleSeenTime", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "employeeStatus", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "challengeSeenTime", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "customerStatus", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "facebookUrl", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "consentProvidePersonalInfo", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "blogUrl", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "insuranceId", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "consentThirdPartyMarketing", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "consentCdmMarketing", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "facebookId", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "lineId", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "movementAchievementTime", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "legalcheck", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "supportEmail", parcel.readString());
        InjectionUtil.setField(Custom.class, custom, "consentCollectSensitiveInfo", ((parcel.readInt() < 0)?null:parcel.readInt() == 1));
        InjectionUtil.setField(Custom.class, custom, "awoJoinedStatus", parcel.readString());
        // Registers the completed object under the key read from the stream, so later
        // back-references in this parcel return this same Custom.
        identitySet.put(identity, custom);
        return custom;
    }

    @Override
    public Custom getParcel() {
        // Gives back the wrapped Custom, either the one passed in or the one rebuilt by read.
        return this.custom;
    }

}
