/*
 * Anamnesis is an immutable record for a subject that holds a kind, a subject Entity, a Sharing
 * value, two dates, a set of boolean flags, one Int (pht) and a list of links. writeToParcel
 * flattens it into a Parcel in constructor order, and Creator rebuilds it by reading the same
 * sequence. Entity, Sharing and Link values are written inline by their own writeToParcel methods,
 * and their CREATORs read them back. Fields have no tags, so any reordering on one side breaks
 * every field after it.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Anamnesis(

    override val id: String,
    val kind: String,

    val subject: Entity,
    val valid: Boolean,
    val sharing: Sharing,

    val modificationTime: Date,
    val time: Date,

    val lvh: Boolean,
    val dm2: Boolean,
    val hyt: Boolean,
    val tht: Boolean,
    val afn: Boolean,
    val ckd: Boolean,
    val stk: Boolean,
    val pmi: Boolean,
    val chf: Boolean,
    val fcv: Boolean,
    val fdm: Boolean,
    val fmi: Boolean,
    val pht: Int,
    val cst: Boolean,

    override val links: List<Link>
) : Identifiable() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(kind)
        // subject and sharing are written with no null marker, so the reader must call
        // Entity.CREATOR and Sharing.CREATOR at exactly these positions.
        subject.writeToParcel(out, flags)
        // Booleans go out as 1 or 0, and the Creator turns any nonzero int back into true.
        out.writeInt(if (valid) 1 else 0)
        sharing.writeToParcel(out, flags)
        // Both dates use Java serialization, and the Creator casts readSerializable's result back
        // to Date.
        out.writeSerializable(modificationTime)
        out.writeSerializable(time)
        out.writeInt(if (lvh) 1 else 0)
        out.writeInt(if (dm2) 1 else 0)
        out.writeInt(if (hyt) 1 else 0)
        out.writeInt(if (tht) 1 else 0)
        out.writeInt(if (afn) 1 else 0)
        out.writeInt(if (ckd) 1 else 0)
        out.writeInt(if (stk) 1 else 0)
        out.writeInt(if (pmi) 1 else 0)
        out.writeInt(if (chf) 1 else 0)
        out.writeInt(if (fcv) 1 else 0)
        out.writeInt(if (fdm) 1 else 0)
        out.writeInt(if (fmi) 1 else 0)
        // pht keeps its full int value, not 1 or 0; for example, 3 is written as 3 and read back
        // as 3.
        out.writeInt(pht)
        out.writeInt(if (cst) 1 else 0)
        with(links) {
            out.writeInt(size)
            forEach { link -> link.writeToParcel(out, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Anamnesis> = Anamnesis.Creator()
    }

    class Creator : Parcelable.Creator<Anamnesis> {

        /**
         * The reads follow the constructor's parameter order, which matches writeToParcel's write
         * order; the links count comes last and sets how many Links are read.
         */
        override fun createFromParcel(parcel: Parcel) =
            Anamnesis(
                parcel.readString(),
                parcel.readString(),
                Entity.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                Sharing.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                List(parcel.readInt()) { Link.CREATOR.createFromParcel(parcel) }
            )

        override fun newArray(size: Int): Array<Anamnesis?> = arrayOfNulls(size)
    }
}
