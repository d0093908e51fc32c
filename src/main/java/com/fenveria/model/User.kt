/*
 * Represents a user record that can be sent through a Parcel and then filled in with linked
 * collections. writeToParcel and Creator.createFromParcel share a strict field order: id, link
 * count and then each link, email, a presence flag followed by name, the text fields, three
 * serialized dates, timezone, terms, valid, and finally a presence flag followed by the
 * emailConfirmed value. After construction, addExtraData fills the nullable anamnesis, challenges
 * and bodies lists and their paginators. These body fields are not parcelled, so they are lost in
 * a round trip.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

public data class User(override val id: String,
                override val links: List<Link>,
                val email: String?,
                val name: Name?,
                val about: String?,
                val language: String?,
                val kind: String,
                val joinTime: Date?,
                val expirationTime: Date,
                val modificationTime: Date,
                val timezone: String?,
                val termsOfUse: String?,
                val valid: Boolean,
                val emailConfirmed: Boolean?) : Identifiable() {
    var anamnesis: List<Anamnesis>? = null
    var anamnesisPaginator: Paginator<Anamnesis>? = null
    var challenges: List<Challenge>? = null
    var challengesPaginator: Paginator<Challenge>? = null
    var bodies: List<Body>? = null
    var bodiesPaginator: Paginator<Body>? = null

    class Creator : Parcelable.Creator<User> {

        override fun createFromParcel(parcel: Parcel): User {
            // id and kind are read with !!, so a null string in either slot throws a
            // NullPointerException here.
            val id = parcel.readString()!!
            val size = parcel.readInt()
            val links = ArrayList<Link>(size)

            // When size is 0 the range is empty and no links are read. Each Link is read in place
            // from the same parcel, which advances its position for the fields after it.
            for (i in 0..size -1) {
                links.add(Link.CREATOR.createFromParcel(parcel))
            }

            val email = parcel.readString()
            var name: Name? = null

            // A nonzero flag means a Name follows. A 0 flag leaves name null, matching the 0 that
            // writeToParcel writes for a missing name.
            if (parcel.readInt() != 0) {
                name = Name.CREATOR.createFromParcel(parcel)
            }

            val about = parcel.readString()
            val language = parcel.readString()
            val kind = parcel.readString()!!
            // Dates use Java serialization. joinTime may be null, while the casts to non-null Date
            // on the next two reads would fail on a null.
            val joinTime = parcel.readSerializable() as Date?
            val expirationTime = parcel.readSerializable() as Date
            val modificationTime = parcel.readSerializable() as Date
            val timezone = parcel.readString()
            val termsOfUse = parcel.readString()
            val valid = parcel.readInt() != 0
            var emailConfirmed: Boolean? = null

            // emailConfirmed takes two ints, a presence flag and then the value, so false is
            // stored as 1, 0 and true as 1, 1.
            if (parcel.readInt() != 0) {
                emailConfirmed = parcel.readInt() != 0
            }

            return User(id, links, email, name, about, language, kind, joinTime, expirationTime, modificationTime, timezone, termsOfUse, valid, emailConfirmed)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<User> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * arrayOfExtraData, extra and paginators are parallel lists indexed by the same i. The loop
     * runs over arrayOfExtraData.size, so the other two must be at least that long. Unknown
     * relation keys are skipped, and a repeated key overwrites the earlier entry.
     */
    override fun addExtraData(arrayOfExtraData: List<ObjectWithLinks>, extra: List<ExtraData>, paginators: List<Paginator<*>>) {
        for (i in 0..arrayOfExtraData.size - 1) {
            when(extra[i].key) {
                "http://fenveria.com/rels#anamneses" -> {
                    // Only the raw type is checked here; a wrong element type surfaces later, when
                    // an element of the list is used.
                    @Suppress("UNCHECKED_CAST")
                    anamnesis = (arrayOfExtraData[i] as Collection<Anamnesis>).data.toMutableList()
                    @Suppress("UNCHECKED_CAST")
                    anamnesisPaginator = paginators[i] as Paginator<Anamnesis>
                }
                "http://fenveria.com/rels#challenges" -> {
                    @Suppress("UNCHECKED_CAST")
                    challenges = (arrayOfExtraData[i] as Collection<Challenge>).data.toMutableList()
                    @Suppress("UNCHECKED_CAST")
                    challengesPaginator = paginators[i] as Paginator<Challenge>
                }
                "http://fenveria.com/rels#bodies" -> {
                    @Suppress("UNCHECKED_CAST")
                    bodies = (arrayOfExtraData[i] as Collection<Body>).data.toMutableList()
                    @Suppress("UNCHECKED_CAST")
                    bodiesPaginator = paginators[i] as Paginator<Body>
                }
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The count is written first so the reader knows how many Link entries to consume.
        out.writeInt(links.size)

        for (link in links) {
            link.writeToParcel(out, flags)
        }

        out.writeString(email)

        if (name == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            name.writeToParcel(out, flags)
        }

        out.writeString(about)
        out.writeString(language)
        out.writeString(kind)
        out.writeSerializable(joinTime)
        out.writeSerializable(expirationTime)
        out.writeSerializable(modificationTime)
        out.writeString(timezone)
        out.writeString(termsOfUse)
        // Booleans travel as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (valid) 1 else 0)

        if (emailConfirmed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (emailConfirmed) 1 else 0)
        }
    }
}
