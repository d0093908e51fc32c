/*
 * Flattens a participant record into an Android Parcel and rebuilds it from one. writeToParcel
 * writes the fields in constructor order, puts an int flag (0 absent, 1 present) before each
 * nullable field and a size before each list. The nested Creator reads those flags and counts back
 * in the same order, so any change to one side must be mirrored on the other. Nested Entity,
 * Sharing and Link values are written by their own writeToParcel and read back by their CREATOR
 * objects.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Participant(
    override val id: String,
    val kind: String,
    val subject: Entity,
    val valid: Boolean,
    val sharing: Sharing?,
    val modificationTime: Date,
    val object_: Entity,
    val joinTime: Date,
    val team: Entity?,
    val rank: Int?,
    val values: List<Float>?,
    override val links: List<Link>
) : Identifiable() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(kind)
        subject.writeToParcel(out, flags)
        // The Boolean is stored as an int, and the reader treats any nonzero value as true.
        out.writeInt(if (valid) 1 else 0)
        if (sharing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sharing.writeToParcel(out, flags)
        }
        // Dates go through Java serialization, and the reader casts the result back to Date.
        out.writeSerializable(modificationTime)
        object_.writeToParcel(out, flags)
        out.writeSerializable(joinTime)
        if (team == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            team.writeToParcel(out, flags)
        }
        // The rank is written only after a 1 flag, so a rank of 0 can be told apart from an absent
        // rank.
        if (rank == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(rank)
        }
        if (values == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count comes before the floats: values [1.5, 2.0] are written as 1, 2, 1.5, 2.0.
            out.writeInt(values.size)
            for (i in values) {
                out.writeFloat(i)
            }
        }

        // links is non-nullable, so only a count is written, with no presence flag.
        out.writeInt(links.size)
        for (link in links) {
            link.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<Participant> {

        /**
         * Kotlin evaluates arguments left to right, which keeps each flag read paired with the
         * field that follows it.
         */
        override fun createFromParcel(parcel: Parcel): Participant {
            return Participant(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Entity.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else Sharing.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date,
                    Entity.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date,
                    if (parcel.readInt() == 0) null else Entity.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else {
                        // The list is sized to the stored count, so it does not grow while the
                        // floats are read.
                        val size = parcel.readInt()
                        ArrayList<Float>(size).apply {
                            repeat(size) {
                                this.add(parcel.readFloat())
                            }
                        }
                    },
                    parcel.readInt().let { linkCount ->
                        ArrayList<Link>(linkCount).apply {
                            repeat(linkCount) {
                                this.add(Link.CREATOR.createFromParcel(parcel))
                            }
                        }
                    })
        }

        override fun newArray(size: Int): Array<Participant?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Participant> = Creator()
    }
}
