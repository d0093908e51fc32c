/*
 * Media is a parcelable record of a media item: its dates, related entities, links, optional
 * sharing and formats, plus comments that can be attached after construction. addExtraData takes
 * parallel lists of extra objects, keys and paginators and keeps only the comments entry.
 * writeToParcel writes every constructor field in a fixed order, and CREATOR reads them back in
 * exactly that order, so both sides must change together.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Media(
    override val id: String,
    val expirationTime: Date,
    val modificationTime: Date,
    val object_: Entity,
    val type: String?,
    val time: Date?,
    val creator: Entity,
    override val links: List<Link>,
    val valid: Boolean,
    val client: Entity,
    val sharing: Sharing?,
    val kind: String,
    val formats: List<Format>?,
    val subject: Entity
) : Identifiable(), Parcelable {
    /**
     * Stays null until addExtraData finds a comments entry; writeToParcel does not write it, so a
     * copy rebuilt by CREATOR has it null.
     */
    var comments: List<Comment>? = null
    var commentsPaginator: Paginator<Comment>? = null

    /**
     * The three lists are read by the same index i, so extra[i] names the key for
     * arrayOfExtraData[i] and paginators[i]; keys other than the comments rel are ignored, and if
     * that key repeats, the last match wins.
     */
    override fun addExtraData(arrayOfExtraData: List<ObjectWithLinks>, extra: List<ExtraData>, paginators: List<Paginator<*>>) {

        for (i in arrayOfExtraData.indices) {
            when (extra[i].key) {
                "http://fenveria.com/rels#comments" ->
                {
                    // The casts are unchecked, so a wrong element type only fails later, when the
                    // list elements are used.
                    comments = (arrayOfExtraData[i] as Collection<Comment>).data
                    commentsPaginator = paginators[i] as Paginator<Comment>
                }
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        // Dates go through Java serialization, and readSerializable must undo them in the same
        // position.
        parcel.writeSerializable(this.expirationTime)
        parcel.writeSerializable(this.modificationTime)
        this.object_.writeToParcel(parcel, flags)
        parcel.writeString(this.type)
        // Time may be null, and writeSerializable also accepts null, so no presence flag is needed
        // here.
        parcel.writeSerializable(this.time)
        this.creator.writeToParcel(parcel, flags)
        // The count goes first so the reader knows how many Link bodies follow; two links write 2
        // and then two link records.
        parcel.writeInt(this.links.size)
        for (link in this.links) {
            link.writeToParcel(parcel, flags)
        }
        // The boolean is stored as an int, and the reader treats any non-zero value as true.
        parcel.writeInt(if (this.valid) 1 else 0)
        this.client.writeToParcel(parcel, flags)
        // A 0/1 presence flag comes before the nullable sharing, because Sharing's own writer
        // cannot encode null.
        if (this.sharing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.sharing.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.kind)
        // Formats use a flag and then a count, so null (flag 0) stays different from an empty list
        // (flag 1, size 0).
        if (this.formats == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.formats.size)
            for (format in this.formats) {
                format.writeToParcel(parcel, flags)
            }
        }
        this.subject.writeToParcel(parcel, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(parcel: Parcel): Media {
                // The id was written as non-null, so a null here throws.
                val id = parcel.readString()!!
                val expirationDate = parcel.readSerializable() as Date
                val modificationDate = parcel.readSerializable() as Date
                val object_ = Entity.CREATOR.createFromParcel(parcel)
                val type = parcel.readString()
                val time = parcel.readSerializable() as Date?
                val creator = Entity.CREATOR.createFromParcel(parcel)
                val linkCount = parcel.readInt()
                val links = ArrayList<Link>(linkCount)
                for (i in 0 until linkCount) {
                    val l = Link.CREATOR.createFromParcel(parcel)
                    links.add(l)
                }
                val valid = parcel.readInt() != 0
                val client = Entity.CREATOR.createFromParcel(parcel)
                // A flag of 0 means no Sharing body was written, so nothing more is read for it.
                val sharing = if (parcel.readInt() == 0) null else {
                    Sharing.CREATOR.createFromParcel(parcel)
                }
                val kind = parcel.readString()!!
                val formats: ArrayList<Format>?
                if (parcel.readInt() == 0) {
                    formats = null
                } else {
                    val size = parcel.readInt()
                    formats = ArrayList(size)
                    for (i in 0 until size) {
                        val f = Format.CREATOR.createFromParcel(parcel)
                        formats.add(f)
                    }
                }
                val subject = Entity.CREATOR.createFromParcel(parcel)
                // Constructor arguments follow field order, not parcel read order, so this mapping
                // has to be checked when fields change.
                return Media(id, expirationDate, modificationDate, object_, type, time, creator, links, valid, client, sharing, kind, formats, subject)
            }

            override fun newArray(size: Int): Array<Media?> {
                return arrayOfNulls(size)
            }
        }
    }
}
