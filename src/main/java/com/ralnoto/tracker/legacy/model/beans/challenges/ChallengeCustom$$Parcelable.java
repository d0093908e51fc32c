/*
 * Moves a ChallengeCustom through an Android Parcel by writing and reading its two nullable
 * Boolean flags. CREATOR calls read with a fresh IdentityCollection, and writeToParcel calls write
 * with another. The collection maps each object to an integer identity, so an instance already
 * seen is written or read as that number alone. read and write must keep the same field order and
 * encoding.
 */
package com.ralnoto.tracker.legacy.model.beans.challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChallengeCustom$$Parcelable
        implements Parcelable, ParcelWrapper<ChallengeCustom> {

    /**
     * Android requires a public static field named CREATOR to rebuild the wrapper from a Parcel.
     */
    public static final Parcelable.Creator<ChallengeCustom$$Parcelable> CREATOR = new Creator<ChallengeCustom$$Parcelable>() {
        @Override
        public ChallengeCustom$$Parcelable createFromParcel(Parcel parcel) {
            return new ChallengeCustom$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChallengeCustom$$Parcelable[] newArray(int size) {
            return new ChallengeCustom$$Parcelable[size];
        }
    };
    private ChallengeCustom challengeCustom;

    public ChallengeCustom$$Parcelable(ChallengeCustom challengeCustom) {
        this.challengeCustom = challengeCustom;
    }

    /**
     * The first int is the identity. A known identity returns the stored instance, and one that is
     * still only reserved means the object is already being built, so reading stops with an
     * exception. Each flag then takes two ints: a marker, negative for null, and a value where 1
     * means true.
     */
    public static ChallengeCustom read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChallengeCustom) identityCollection.get(identity);
        }
        // The new instance is stored under a reservation before its fields are read, and under its
        // real identity at the end.
        int reservation = identityCollection.reserve();
        ChallengeCustom challengeCustom = new ChallengeCustom();
        identityCollection.put(reservation, challengeCustom);
        challengeCustom.hideParticipantRanks = (parcel.readInt() < 0 ? null
                : parcel.readInt() == 1);
        challengeCustom.hideComments = (parcel.readInt() < 0 ? null
                : parcel.readInt() == 1);
        identityCollection.put(identity, challengeCustom);
        return challengeCustom;
    }

    /**
     * Example: with hideParticipantRanks true and hideComments null, this writes the new identity,
     * then 1, 1, then -1. An object the collection already holds writes only its identity.
     */
    public static void write(ChallengeCustom challengeCustom, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(challengeCustom);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(challengeCustom));
        if (challengeCustom.hideParticipantRanks == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(challengeCustom.hideParticipantRanks ? 1 : 0);
        }
        if (challengeCustom.hideComments == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(challengeCustom.hideComments ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(challengeCustom, parcel, flags, new IdentityCollection());
    }

    @Override
    public ChallengeCustom getParcel() {
        return challengeCustom;
    }
}
