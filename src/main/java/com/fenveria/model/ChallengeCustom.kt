/*
 * Carries one flag, hideParticipantRanks, through an Android Parcel by writing it as an int and
 * reading it back, so the creator rebuilds an equal instance.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class ChallengeCustom(val hideParticipantRanks: Boolean) : Parcelable {

	// --------------------------------------------------------------------------------------------
	// Parcelable
	// --------------------------------------------------------------------------------------------

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(if (hideParticipantRanks) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<ChallengeCustom> {

		override fun createFromParcel(parcel: Parcel): ChallengeCustom {
			// Any nonzero int reads as true, which matches the 1 or 0 written above.
			return ChallengeCustom(parcel.readInt() != 0)
		}

		override fun newArray(size: Int): Array<ChallengeCustom?> {
			return arrayOfNulls(size)
		}
	}
}
