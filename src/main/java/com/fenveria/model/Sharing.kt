/*
 * Holds three visibility flags and a list of Entity subjects, and moves them through an Android
 * Parcel. writeToParcel and the Parcel constructor must stay in the same order: public, group and
 * user, then a count, then each Entity.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Sharing(
        @SerializedName("public")
        val public: Boolean,

        @SerializedName("group")
        val group: Boolean,

        @SerializedName("user")
        val user: Boolean,

        @SerializedName("subjects")
        val subjects: List<Entity>
): Parcelable {
    /**
     * Each flag travels as an Int, written as 1 for true and 0 for false, and any nonzero Int
     * reads back as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            arrayListOf<Entity>().apply {
                repeat(parcel.readInt()) {
                    add(Entity.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (public) 1 else 0)
        parcel.writeInt(if (group) 1 else 0)
        parcel.writeInt(if (user) 1 else 0)
        // The count tells the reading side how many Entity records follow; an empty list writes 0
        // and reads back as an empty list.
        parcel.writeInt(subjects.size)
        subjects.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sharing> {
        override fun createFromParcel(parcel: Parcel): Sharing {
            return Sharing(parcel)
        }

        override fun newArray(size: Int): Array<Sharing?> {
            return arrayOfNulls(size)
        }
    }
}
