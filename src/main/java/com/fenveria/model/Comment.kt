/*
 * Writes a comment record to an Android Parcel and reads it back in the same field order; both
 * methods must share that order because the parcel stores only values. Entity, Sharing and Link
 * fields use their own parcel methods, and dates travel as serialized objects. The optional
 * sharing field is prefixed with a 0/1 marker.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Comment(
    val object_: Entity,
    val creator: Entity,
    val time: String,
    override val id: String,
    val sharing: Sharing?,
    val kind: String,
    val text: String,
    val client: Entity,
    val subject: Entity,
    val expirationTime: Date,
    override val links: List<Link>,
    val modificationTime: Date,
    val valid: Boolean
) : Identifiable() {

	// --------------------------------------------------------------------------------------------
	// Parcelable
	// --------------------------------------------------------------------------------------------

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
        with (out) {
            object_.writeToParcel(this, flags)
            creator.writeToParcel(this, flags)
            writeString(time)
            writeString(id)
            // A 0 marks sharing as absent with nothing after it, and a 1 comes before the Sharing
            // payload.
            if (sharing == null) {
                writeInt(0)
            } else {
                writeInt(1)
                sharing.writeToParcel(this, flags)
            }
            writeString(kind)
            writeString(text)
            client.writeToParcel(this, flags)
            subject.writeToParcel(this, flags)
            writeSerializable(expirationTime)
            // The links sit between expirationTime and modificationTime, so the reader must
            // consume exactly links.size items before it reads the next date.
            writeInt(links.size)
            for (link in links) {
                link.writeToParcel(this, flags)
            }
            writeSerializable(modificationTime)
            writeInt(if (valid) 1 else 0)
        }
    }

	companion object CREATOR : Parcelable.Creator<Comment> {

		override fun createFromParcel(parcel: Parcel): Comment {
            return parcel.run {
                val object_ = Entity.createFromParcel(this)
                val creator = Entity.createFromParcel(this)
                // These non-null assertions throw on a null string. writeToParcel writes these
                // fields only from non-nullable properties.
                val time = readString()!!
                val id = readString()!!
                val sharing: Sharing? = if (readInt() == 0) {
                    null
                } else {
                    Sharing.createFromParcel(this)
                }
                val kind = readString()!!
                val text = readString()!!
                val client = Entity.createFromParcel(this)
                val subject = Entity.createFromParcel(this)
                val expirationTime = readSerializable() as Date
                val size = readInt()
                // MutableList(size) calls the initializer once per index in order, so the Links
                // are read one after another from the parcel. A size of 0 gives an empty list.
                val links = MutableList(size) {
                    Link.createFromParcel(this)
                }
                val modificationTime = readSerializable() as Date
                // Any nonzero int reads as true, which mirrors the 1 or 0 written for valid.
                val valid = readInt() != 0
                Comment(
                    object_,
                    creator,
                    time,
                    id,
                    sharing,
                    kind,
                    text,
                    client,
                    subject,
                    expirationTime,
                    links,
                    modificationTime,
                    valid
                )
            }
		}

		override fun newArray(size: Int): Array<Comment?> {
			return arrayOfNulls(size)
		}
	}
}
