/*
 * Flattens a recorded activity into an Android Parcel and rebuilds it field by field in the same
 * order. writeToParcel puts down a fixed sequence: plain strings and dates directly, each nullable
 * number, object or list behind an int presence flag (0 for null, 1 for present), and each list
 * with its element count before the elements. Creator.createFromParcel reads that exact sequence
 * back, so the two methods must change together. Any field added, removed or reordered in one but
 * not the other shifts every later read.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Most measurements and attachments are nullable so a move can be partly filled. time, activity,
 * type and links are required. companions defaults to an empty list rather than null.
 */
data class Move(
  override val id: String = "",
  val subject: Entity? = null,
  val valid: Boolean? = null,
  val sharing: Sharing? = null,
  val modificationTime: Date? = null,
  val time: Date,
  val endTime: Date? = null,
  val originId: String? = null,
  val source: String? = null,
  val activity: String,
  val type: String,
  val acquisition: String = "manual",
  val duration: Float? = null,
  val distance: Float? = null,
  val speed: Float? = null,
  val ascent: Float? = null,
  val descent: Float? = null,
  val heartRate: Int? = null,
  val segments: List<Segment>? = null,
  val energy: Float? = null,
  val power: Float? = null,
  val normenergy: Float? = null,
  val normpower: Double? = null,
  val location: MoveLocation? = null,
  val bounds: Bounds? = null,
  val samples: List<ReceivedSample>? = null,
  val splits: List<Split>? = null,
  val companions: List<Entity> = emptyList(),
  val weather: Weather? = null,
  val logLikelihood: Long? = null,
  val probability: Long? = null,
  val decision: String? = null,
  val classification: String? = null,
  val media: List<Media>? = null,
  override val links: List<Link>
) : Identifiable() {

  /**
   * The write order here is the wire format; createFromParcel reads in the same order, with no
   * field names or tags in between.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    // Nullable fields are preceded by a presence int: 0 means absent and nothing follows, 1 means
    // the value follows. This lets the reader tell null apart from a zero value.
    if (subject == null) { out.writeInt(0) } else {
      out.writeInt(1)
      subject.writeToParcel(out, flags)
    }
    if (valid == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The Boolean is stored as an int after its presence flag, so a present false writes 1 then
      // 0, and a present true writes 1 then 1.
      out.writeInt(if (valid) 1 else 0)
    }
    if (sharing == null) { out.writeInt(0) } else {
      out.writeInt(1)
      sharing.writeToParcel(out, flags)
    }
    // The three dates go through Java serialization rather than a flag and a long, so null is
    // carried inside the serialized value itself.
    out.writeSerializable(modificationTime)
    out.writeSerializable(time)
    out.writeSerializable(endTime)
    out.writeString(originId)
    out.writeString(source)
    out.writeString(activity)
    out.writeString(type)
    out.writeString(acquisition)
    if (duration == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(duration)
    }
    if (distance == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(distance)
    }
    if (speed == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(speed)
    }
    if (ascent == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(ascent)
    }
    if (descent == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(descent)
    }
    if (heartRate == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeInt(heartRate)
    }
    // Lists write their presence flag, then their size, then each element in order, e.g. two
    // segments give 1, 2, segment, segment.
    if (segments == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeInt(segments.size)
      segments.forEach { it.writeToParcel(out, flags) }
    }
    if (energy == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(energy)
    }
    if (power == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(power)
    }
    if (normenergy == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeFloat(normenergy)
    }
    if (normpower == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeDouble(normpower)
    }
    if (location == null) { out.writeInt(0) } else {
      out.writeInt(1)
      location.writeToParcel(out, flags)
    }
    if (bounds == null) { out.writeInt(0) } else {
      out.writeInt(1)
      bounds.writeToParcel(out, flags)
    }
    if (samples == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeInt(samples.size)
      samples.forEach { it.writeToParcel(out, flags) }
    }
    if (splits == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeInt(splits.size)
      splits.forEach { it.writeToParcel(out, flags) }
    }
    // companions is non-null, so it has no presence flag: an empty list writes just 0.
    out.writeInt(companions.size)
    companions.forEach { it.writeToParcel(out, flags) }
    if (weather == null) { out.writeInt(0) } else {
      out.writeInt(1)
      weather.writeToParcel(out, flags)
    }
    if (logLikelihood == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeLong(logLikelihood)
    }
    if (probability == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeLong(probability)
    }
    out.writeString(decision)
    out.writeString(classification)
    if (media == null) { out.writeInt(0) } else {
      out.writeInt(1)
      out.writeInt(media.size)
      media.forEach { it.writeToParcel(out, flags) }
    }
    // links is written last and, like companions, has only a count with no presence flag.
    out.writeInt(links.size)
    links.forEach { it.writeToParcel(out, flags) }
  }

  /**
   * Returning 0 reports no special objects such as file descriptors in the parcel.
   */
  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<Move> {
    /**
     * Every read below must match the write order above one for one; an extra or missing readInt
     * would misalign all later fields.
     */
    override fun createFromParcel(source: Parcel?): Move {
      val id = source?.readString()
      val subject = if (source?.readInt() == 0) null else Entity.CREATOR.createFromParcel(source)
      // Reads the presence int first; if present, reads the stored int and treats any non-zero
      // value as true.
      val valid = if (source?.readInt() == 0) null else source?.readInt() != 0
      val sharing = if (source?.readInt() == 0) null else Sharing.CREATOR.createFromParcel(source!!)
      val modificationTime = source?.readSerializable() as Date?
      val start = source?.readSerializable() as Date
      // endTime and modificationTime may come back null, matching their nullable writes.
      val end = source?.readSerializable() as Date?
      val originId = source?.readString()
      // Named datasource so it does not shadow the Parcel parameter source; it fills the Move's
      // source field.
      val datasource = source?.readString()
      val activity = source?.readString()
      val type = source?.readString()
      val acquisition = source?.readString()
      // The if condition consumes the presence int, so the float is read only when the flag was
      // non-zero.
      val duration = if (source?.readInt() == 0) null else source?.readFloat()
      val distance = if (source?.readInt() == 0) null else source?.readFloat()
      val speed = if (source?.readInt() == 0) null else source?.readFloat()
      val ascent = if (source?.readInt() == 0) null else source?.readFloat()
      val descent = if (source?.readInt() == 0) null else source?.readFloat()
      val heartRate = if (source?.readInt() == 0) null else source?.readInt()
      var segments: List<Segment>? = null
      // Any non-zero presence flag counts as present here, the mirror of the == 0 checks used for
      // single values.
      if (source?.readInt() != 0) {
        val size = source?.readInt()
        // The list is presized to the count, and the range 0..(size - 1) is empty when size is 0,
        // so nothing is read. A count of 3 reads exactly three segments.
        val list: MutableList<Segment> = ArrayList(size!!)
        for (i in 0..(size - 1)) {
          list.add(Segment.CREATOR.createFromParcel(source))
        }
        segments = list
      }
      val energy = if (source?.readInt() == 0) null else source?.readFloat()
      val power = if (source?.readInt() == 0) null else source?.readFloat()
      val normenergy = if (source?.readInt() == 0) null else source?.readFloat()
      val normpower = if (source?.readInt() == 0) null else source?.readDouble()
      // Nested objects are rebuilt by their own CREATOR, which consumes their fields from the same
      // parcel position.
      val location = if (source?.readInt() == 0) null else MoveLocation.CREATOR.createFromParcel(source)
      val bounds = if (source?.readInt() == 0) null else Bounds.CREATOR.createFromParcel(source)
      var samples: List<ReceivedSample>? = null
      if (source?.readInt() != 0) {
        val size = source?.readInt()
        val list: MutableList<ReceivedSample> = ArrayList(size!!)
        for (i in 0..(size - 1)) {
          list.add(ReceivedSample.CREATOR.createFromParcel(source))
        }
        samples = list
      }
      var splits: List<Split>? = null
      if (source?.readInt() != 0) {
        val size = source?.readInt()
        val list: MutableList<Split> = ArrayList(size!!)
        for (i in 0..(size - 1)) {
          list.add(Split.CREATOR.createFromParcel(source))
        }
        splits = list
      }
      // No presence flag precedes companions; the count is read directly, matching writeToParcel.
      val companionsSize = source?.readInt()
      val companions = ArrayList<Entity>(companionsSize!!)
      for (i in 0..(companionsSize - 1)) {
        companions.add(Entity.CREATOR.createFromParcel(source))
      }
      // weather, logLikelihood and probability each consume their own presence flag before any
      // value is read.
      val weather = if (source?.readInt() == 0) null else Weather.CREATOR.createFromParcel(source)
      val logLikelihood = if (source?.readInt() == 0) null else source?.readLong()
      val probability = if (source?.readInt() == 0) null else source?.readLong()
      // decision and classification are plain nullable strings with no flag, read as written.
      val decision = source?.readString()
      val classification = source?.readString()
      var media: List<Media>? = null
      if (source?.readInt() != 0) {
        val size = source?.readInt()
        val list: MutableList<Media> = ArrayList(size!!)
        for (i in 0..(size - 1)) {
          list.add(Media.CREATOR.createFromParcel(source))
        }
        media = list
      }
      // The links count is the final int read, mirroring the last write.
      val lSize = source!!.readInt()
      val links = ArrayList<Link>(lSize)
      for (i in 0..(lSize - 1)) {
        links.add(Link.CREATOR.createFromParcel(source))
      }


      // id, activity, type and acquisition are asserted non-null with !!, so a parcel holding null
      // in any of those strings throws a NullPointerException here.
      return Move(
        id = id!!,
        subject = subject,
        valid = valid,
        sharing = sharing,
        modificationTime = modificationTime,
        time = start,
        endTime = end,
        originId = originId,
        source = datasource,
        activity = activity!!,
        type = type!!,
        acquisition = acquisition!!,
        duration = duration,
        distance = distance,
        speed = speed,
        ascent = ascent,
        descent = descent,
        heartRate = heartRate,
        segments = segments,
        energy = energy,
        power = power,
        normenergy = normenergy,
        normpower = normpower,
        location = location,
        bounds = bounds,
        samples = samples,
        splits = splits,
        companions = companions,
        weather = weather,
        logLikelihood = logLikelihood,
        probability = probability,
        decision = decision,
        classification = classification,
        media = media,
        links = links
      )


    }

    /**
     * Gives the platform a null-filled array of the requested length when it unparcels arrays of
     * moves.
     */
    override fun newArray(size: Int): Array<Move?> {
      return arrayOfNulls(size)
    }

  }


  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Move> = Creator()
  }


}
