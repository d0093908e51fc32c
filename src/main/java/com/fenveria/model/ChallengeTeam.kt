/*
 * Writes a challenge team record to an Android Parcel and rebuilds it field by field in one fixed
 * order. writeToParcel and createFromParcel must list the same fields in the same sequence,
 * because a Parcel stores only values and any mismatch shifts every later read. Nullable fields
 * carry a leading 0/1 marker int, and lists carry a count before their items. Nested Entity,
 * Sharing and Link values use their own parcel methods.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ChallengeTeam(
    override val id: String,
    val kind: String,
    val subject: Entity,
    val valid: Boolean,
    val sharing: Sharing?,
    val modificationTime: Date,
    val object_: Entity,
    val name: String,
    val participantCount: Int,
    val rank: Int?,
    val values: List<Int>?,
    override val links: List<Link>
) : Identifiable() {

	// --------------------------------------------------------------------------------------------
	// Parcelable
	// --------------------------------------------------------------------------------------------

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
        with (out) {
            writeString(id)
            writeString(kind)
            subject.writeToParcel(this, flags)
            writeInt(if (valid) 1 else 0)
            // The presence marker is 0 for null, with no Sharing data after it, or 1, with the
            // Sharing payload next; the reader checks this marker before calling
            // Sharing.createFromParcel.
            if (sharing == null) {
                writeInt(0)
            } else {
                writeInt(1)
                sharing.writeToParcel(this, flags)
            }
            // The Date goes through Java serialization, so the reader must cast readSerializable
            // back to Date.
            writeSerializable(modificationTime)
            object_.writeToParcel(this, flags)
            writeString(name)
            writeInt(participantCount)
            if (rank == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(rank)
            }
            // Null and empty stay distinct: null writes only 0, while an empty list writes 1 and
            // then a size of 0. For example, [3, 7] writes 1, 2, 3, 7.
            if (values == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(values.size)
                for (v in values) {
                    writeInt(v)
                }
            }
            writeInt(links.size)
            for (link in links) {
                link.writeToParcel(this, flags)
            }
        }
    }

	companion object CREATOR : Parcelable.Creator<ChallengeTeam> {

		override fun createFromParcel(parcel: Parcel): ChallengeTeam {
            return parcel.run {
                // These non-null assertions throw if the parcel holds a null string at this
                // position. writeToParcel fills it from non-nullable properties.
                val id = readString()!!
                val kind = readString()!!
                val subject = Entity.createFromParcel(this)
                val valid = readInt() != 0
                val sharing: Sharing? = if (readInt() == 0) {
                    null
                } else {
                    Sharing.createFromParcel(this)
                }
                val modificationTime = readSerializable() as Date
                val object_ = Entity.createFromParcel(this)
                val name = readString()!!
                val participantCount = readInt()
                // The marker is read first, and a second int is read as the rank only when the
                // marker is nonzero.
                val rank: Int? = if (readInt() == 0) null else readInt()
                val values: ArrayList<Int>? = if (readInt() == 0) {
                    null
                } else {
                    val size = readInt()
                    ArrayList<Int>().apply {
                        repeat(size) {
                            add(readInt())
                        }
                    }
                }
                val links = mutableListOf<Link>()
                // The count is read once before the loop, and each Link then reads its own data in
                // turn.
                repeat(readInt()) {
                    links.add(Link.createFromParcel(this))
                }
                ChallengeTeam(
                    id,
                    kind,
                    subject,
                    valid,
                    sharing,
                    modificationTime,
                    object_,
                    name,
                    participantCount,
                    rank,
                    values,
                    links
                )
            }
		}

		override fun newArray(size: Int): Array<ChallengeTeam?> {
			return arrayOfNulls(size)
		}
	}
}
