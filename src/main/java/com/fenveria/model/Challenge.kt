/*
 * Holds one challenge record (dates, entities, lists and optional custom and sharing parts) and
 * lets it travel through an Android Parcel. addExtraData fills the participant, comment and team
 * lists and their paginators from parallel lists, matching each entry by its rel key.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * in exactly that order, so the two must always change together. Lists go out as a count followed
 * by each element, and nullable objects as a 0 or 1 flag followed by the object.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * As a data class, equals, hashCode and copy cover only these constructor parameters, so the
 * paginators and lists declared in the body are ignored by equality and dropped by copy.
 */
data class Challenge(override val id: kotlin.String

    , var aggregates: kotlin.collections.List<com.fenveria.model.Aggregates>

    , var conditions: kotlin.collections.List<com.fenveria.model.Conditions>

    , var modificationTime: java.util.Date    // date and time when challenge last modified

    , var collection: kotlin.String

    , var valid: kotlin.Boolean

    , var client: com.fenveria.model.Entity

    , var participantCount: kotlin.Int    // number of challenge participants

    , var teamCount: kotlin.Int    // number of challenge teams

    , var media: kotlin.collections.List<com.fenveria.model.Media>

    , var hasTeams: kotlin.Boolean

    , var subject: com.fenveria.model.Entity

    , var name: kotlin.String    // challenge name

    , var creator: com.fenveria.model.Entity    // challenge creator

    , var endTime: java.util.Date    // time when challenge ends

    , var description: kotlin.String?

    , var showTime: java.util.Date

    , var parameters: kotlin.collections.List<com.fenveria.model.KeyValue>    // additional challenge specific parameters

    , var expirationTime: java.util.Date

    , var kind: kotlin.String

    , override var links: kotlin.collections.List<com.fenveria.model.Link>

    , var startTime: java.util.Date    // time when challenge starts

    , var custom: com.fenveria.model.ChallengeCustom?    // additional custom properties

    , var sharing: com.fenveria.model.Sharing?
) : com.fenveria.model.Identifiable() {

    /**
     * Stays null until addExtraData meets the challenge participants key; the same holds for the
     * five properties below with their own keys.
     */
    var participantsPaginator: com.fenveria.model.Paginator<com.fenveria.model.Participant>? = null

    var participants: kotlin.collections.List<com.fenveria.model.Participant>? = null

    var commentsPaginator: com.fenveria.model.Paginator<com.fenveria.model.Comment>? = null

    var comments: kotlin.collections.List<com.fenveria.model.Comment>? = null

    var teamsPaginator: com.fenveria.model.Paginator<com.fenveria.model.ChallengeTeam>? = null

    var teams: kotlin.collections.List<com.fenveria.model.ChallengeTeam>? = null

    // extra data, its key and its paginator share the same index
    override fun addExtraData(arrayOfExtraData: List<ObjectWithLinks>, extra: List<ExtraData>, paginators: List<Paginator<*>>) {
        // Indexes extra and paginators with the same i, so both must be at least as long as
        // arrayOfExtraData or an IndexOutOfBoundsException is thrown. Keys matching no branch are
        // skipped and leave the fields unchanged.
        for (i in arrayOfExtraData.indices) {
            when (extra[i].key) {
                "http://fenveria.com/rels#challengeparticipants" -> {
                    // The generic cast is unchecked, so a collection holding another element type
                    // fails only later, when an element is read as Participant.
                    participants = (arrayOfExtraData[i] as com.fenveria.model.Collection<Participant>).data.toMutableList()
                    participantsPaginator = paginators[i] as Paginator<Participant>
                }
                "http://fenveria.com/rels#comments" -> {
                    comments = (arrayOfExtraData[i] as com.fenveria.model.Collection<Comment>).data.toMutableList()
                    commentsPaginator = paginators[i] as Paginator<Comment>
                }
                "http://fenveria.com/rels#challengeteams" -> {
                    teams = (arrayOfExtraData[i] as com.fenveria.model.Collection<ChallengeTeam>).data.toMutableList()
                    teamsPaginator = paginators[i] as Paginator<ChallengeTeam>
                }
            }
        }
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
        writeString(id)
        // The count is written first so the reader knows how many elements to read back.
        writeInt(aggregates.size)
        aggregates.forEach{it.writeToParcel(out, flags)}
        writeInt(conditions.size)
        conditions.forEach{it.writeToParcel(out, flags)}
        // Dates go through writeSerializable, and the reader casts each one straight back to Date.
        writeSerializable(modificationTime as java.io.Serializable?)
        writeString(collection)
        // Booleans are stored as 1 or 0 and read back with != 0.
        writeInt((if (valid) 1 else 0))
        client.writeToParcel(out, flags)
        writeInt(participantCount)
        writeInt(teamCount)
        writeInt(media.size)
        media.forEach{it.writeToParcel(out, flags)}
        writeInt((if (hasTeams) 1 else 0))
        subject.writeToParcel(out, flags)
        writeString(name)
        creator.writeToParcel(out, flags)
        writeSerializable(endTime as java.io.Serializable?)
        // description is the only nullable string, and writeString accepts null. The reader uses
        // readString without !! here.
        writeString(description)
        writeSerializable(showTime as java.io.Serializable?)
        writeInt(parameters.size)
        parameters.forEach{it.writeToParcel(out, flags)}
        writeSerializable(expirationTime as java.io.Serializable?)
        writeString(kind)
        writeInt(links.size)
        links.forEach{it.writeToParcel(out, flags)}
        writeSerializable(startTime as java.io.Serializable?)
        // A null custom writes only 0. A non-null one writes 1 and then the object, and the reader
        // checks that flag before calling ChallengeCustom.CREATOR.
        if (custom == null) writeInt(0) else {writeInt(1); custom?.writeToParcel(out, flags)}
        if (sharing == null) writeInt(0) else {writeInt(1); sharing?.writeToParcel(out, flags)}
    }

    class Creator : Parcelable.Creator<Challenge> {
        /**
         * Kotlin evaluates the arguments left to right, so each read consumes the parcel in the
         * order writeToParcel wrote it. The !! on id throws if the string read back is null.
         */
        override fun createFromParcel(source: Parcel): Challenge = Challenge(source.readString()!!,
                source.readInt().let { len -> ArrayList<Aggregates>(len).apply {
            var ix = 0
            while (ix < len) {
                add(Aggregates.CREATOR.createFromParcel(source))
                ix++
            }
        } },
                source.readInt().let { len -> ArrayList<Conditions>(len).apply {
            var ix = 0
            while (ix < len) {
                add(Conditions.CREATOR.createFromParcel(source))
                ix++
            }
        } },
                source.readSerializable() as java.util.Date,
                source.readString()!!,
                source.readInt() != 0,
                Entity.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readInt(),
                source.readInt().let { len -> ArrayList<Media>(len).apply {
            var ix = 0
            while (ix < len) {
                add(Media.CREATOR.createFromParcel(source))
                ix++
            }
        } },
                source.readInt() != 0,
                Entity.CREATOR.createFromParcel(source),
                source.readString()!!,
                Entity.CREATOR.createFromParcel(source),
                source.readSerializable() as java.util.Date,
                source.readString(),
                source.readSerializable() as java.util.Date,
                source.readInt().let { len -> ArrayList<KeyValue>(len).apply {
            var ix = 0
            while (ix < len) {
                add(KeyValue.CREATOR.createFromParcel(source))
                ix++
            }
        } },
                source.readSerializable() as java.util.Date,
                source.readString()!!,
                source.readInt().let { len -> ArrayList<Link>(len).apply {
            var ix = 0
            while (ix < len) {
                add(Link.CREATOR.createFromParcel(source))
                ix++
            }
        } },
                source.readSerializable() as java.util.Date,
            if (source.readInt() == 0) null else ChallengeCustom.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else Sharing.CREATOR.createFromParcel(source)
        )

        /**
         * Android uses this to build typed arrays of parcelled challenges.
         */
        override fun newArray(size: Int): Array<Challenge?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Challenge> = Creator()
    }
}
