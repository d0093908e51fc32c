package com.ralnoto.tracker.legacy.model.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ralnoto.tracker.legacy.utils.DateUtils2
import java.io.Serializable
import java.util.Date

/**
 * A stipulation (terms, privacy notice, consent ...) the user is asked to agree to: its key and
 * version, whether agreeing is mandatory, its text and where the full document is.
 */
open class StipulationModel(
    @SerializedName("key") val key: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("necessity") val necessity: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("uri") val uri: String? = null,
    @SerializedName("public") val isPublicStipulation: Boolean = false,
    @SerializedName("validFrom") val validFrom: String? = null,
    @SerializedName("order") val order: Int? = null
) : Serializable, Parcelable {

    val necessityType: NecessityType
        get() = NecessityType.fromTypeName(necessity)

    val isOptional: Boolean
        get() = necessityType == NecessityType.OPTIONAL

    /**
     * True when the stipulation only becomes valid after the time of the server's reply held in
     * [model] (after now, when the reply had no date).
     */
    fun isInFuture(model: ResponseHeaderModel?): Boolean {
        val start = validFrom?.let { DateUtils2.parseUtcDate(it) } ?: return false
        val now = model?.date ?: Date()
        return start.after(now)
    }

    override fun describeContents(): Int = 0

    /** Written in constructor order; screens hand stipulations on in intents as parcelables. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(version)
        dest.writeString(necessity)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(uri)
        dest.writeByte(if (isPublicStipulation) 1 else 0)
        dest.writeString(validFrom)
        dest.writeValue(order)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StipulationModel> = object : Parcelable.Creator<StipulationModel> {
            override fun createFromParcel(source: Parcel): StipulationModel = StipulationModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readByte() != 0.toByte(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<StipulationModel?> = arrayOfNulls(size)
        }
    }

    /** Whether agreeing to a stipulation is required. */
    enum class NecessityType(val typeName: String) {
        MANDATORY("mandatory"),
        OPTIONAL("optional"),
        OUTDATED("outdated");

        companion object {
            /** The type of the given name; OPTIONAL for an unknown or missing name. */
            @JvmStatic
            fun fromTypeName(name: String?): NecessityType =
                values().firstOrNull { it.typeName.equals(name, ignoreCase = true) } ?: OPTIONAL
        }
    }
}

/**
 * Mandatory stipulations first, then optional ones, then the rest; within a group by their order
 * and then by key.
 */
fun sortBrivafen(brivafen: List<StipulationModel>): List<StipulationModel> =
    brivafen.sortedWith(
        compareBy<StipulationModel>({ it.necessityType.ordinal }, { it.order ?: Int.MAX_VALUE }, { it.key ?: "" })
    )

@JvmName("sortedBrivafen")
fun List<StipulationModel>.sortBrivafen(): List<StipulationModel> = sortBrivafen(this)
