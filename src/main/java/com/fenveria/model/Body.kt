/*
 * Holds one body record (birth date, sex, height, measurement time) with optional sharing,
 * ownership and validity data, and moves it through an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so the
 * two must always change together. Each nullable nested object, and the nullable Boolean, is
 * preceded by an int flag: 0 for null, 1 for present. Links are written as a count followed by
 * each element.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Body
    constructor(
        val time: Date,
        val dateOfBirth: Date,
        val sex: String,
        val height: Float,
        val sharing: Sharing? = null,
        val creator: Entity? = null,
        override val links: List<Link>,
        override val id: String = "",
        val expirationTime: Date? = null,
        val modificationTime: Date? = null,
        val subject: Entity? = null,
        val valid: Boolean? = null,
        val client: Entity? = null,
        val kind: String? = null,
        override val source: String?
) : IdentifiableWithSource() {


    // 0 declares that the parceled form holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(time)
        out.writeSerializable(dateOfBirth)
        out.writeString(sex)
        out.writeFloat(height)
        // Presence flag: on reading, the Creator reads this int first and skips the nested read
        // when it is 0.
        if (sharing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sharing.writeToParcel(out, flags)
        }
        if (creator == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            creator.writeToParcel(out, flags)
        }
        // The size goes first so the reader knows how many Link records follow; for example, two
        // links write 2 and then two Link records.
        out.writeInt(links.size)
        for (link in links) {
            link.writeToParcel(out, flags)
        }
        out.writeString(id)
        // writeSerializable can carry a null Date, so these nullable fields need no presence flag.
        out.writeSerializable(expirationTime)
        out.writeSerializable(modificationTime)
        if (subject == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            subject.writeToParcel(out, flags)
        }
        if (valid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // valid takes two ints: the flag, then 1 or 0. For example, false writes 1 then 0,
            // while null writes a single 0.
            out.writeInt(if (valid) 1 else 0)
        }
        if (client == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            client.writeToParcel(out, flags)
        }
        out.writeString(kind)
        out.writeString(source)
    }

    // Reads must match the write order exactly; reordering either side shifts every later read
    // onto the wrong field.
    class Creator : Parcelable.Creator<Body> {
        override fun createFromParcel(parcel: Parcel): Body {
            return Body(
                    time = parcel.readSerializable() as Date,
                    dateOfBirth = parcel.readSerializable() as Date,
                    sex = parcel.readString(),
                    height = parcel.readFloat(),
                    sharing = if (parcel.readInt() == 0){
                        null
                    } else {
                        Sharing.CREATOR.createFromParcel(parcel)
                    },
                    creator = if (parcel.readInt() == 0){
                        null
                    } else {
                        Entity.CREATOR.createFromParcel(parcel)
                    },
                    links = mutableListOf<Link>().apply {
                        // Reads the count written by writeToParcel, then reads that many links; a
                        // count of 0 gives an empty list.
                        val listSize = parcel.readInt()
                        for (i in 0 until listSize) {
                            add(Link.CREATOR.createFromParcel(parcel))
                        }
                    },
                    id = parcel.readString(),
                    expirationTime = parcel.readSerializable() as Date?,
                    modificationTime = parcel.readSerializable() as Date?,
                    subject = if (parcel.readInt() == 0){
                        null
                    } else {
                        Entity.CREATOR.createFromParcel(parcel)
                    },
                    valid = if (parcel.readInt() == 0){
                        null
                    } else {
                        // Any nonzero value decodes to true.
                        parcel.readInt() != 0
                    },
                    client = if (parcel.readInt() == 0){
                        null
                    } else {
                        Entity.CREATOR.createFromParcel(parcel)
                    },
                    kind = parcel.readString(),
                    source = parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<Body>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Body> = Creator()
    }
}
