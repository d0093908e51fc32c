package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date

/**
 * Represents a series value of a user's weight and fat mass.
 */
data class Weight(
  /** The time this weight was originally measured. */
  val time: Date,
  /** The server time when the observation was modified. */
  val modificationTime: Date,
  /** The subject the weight was measured on. */
  val subject: Entity,
  /** Kind of series. */
  val kind: String,
  override val id: String,
  override val links: List<Link>,
  /** The user who created the weight. */
  val creator: Entity,
  /** The mass. */
  val mass: Float,
  /** The body fat mass. */
  var fatMass: Float? = null,
  /** The API client the observation was saved with. */
  val client: Entity,
  /** Indicates whether a value was marked as invalid. */
  val valid: Boolean,
  /** The time this weight will be expired. */
  val expirationTime: Date,
  /** The sharing where this entry is shown. */
  val sharing: Sharing,
  /** The source from which the weight was received. */
  val source: String?
) : Identifiable(), Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Fields are written in a fixed order that createFromParcel reads back one for one, so adding,
   * removing or reordering a field here needs the same change there.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeSerializable(time)
    dest.writeSerializable(modificationTime)
    subject.writeToParcel(dest, flags)
    dest.writeString(kind)
    dest.writeString(id)
    // The count comes first so the reader knows how many links follow and can size the list.
    dest.writeInt(links.size)
    for (link in links) {
      link.writeToParcel(dest, flags)
    }
    creator.writeToParcel(dest, flags)
    dest.writeFloat(mass)
    // mark nullity of fat mass to avoid confusing fat mass = 0 with null
    if (fatMass == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeFloat(fatMass!!)
    }
    client.writeToParcel(dest, flags)
    // Stored as 1 or 0; the reader treats any nonzero as true.
    dest.writeInt(if (valid) 1 else 0)
    dest.writeSerializable(expirationTime)
    sharing.writeToParcel(dest, flags)
    dest.writeString(source)
  }

  class Creator : Parcelable.Creator<Weight> {
    override fun createFromParcel(source: Parcel): Weight {
      val time = source.readSerializable() as Date
      val modificationTime = source.readSerializable() as Date
      val subject = Entity.CREATOR.createFromParcel(source)
      // kind and id are non-null when written, so these reads never return null.
      val kind = source.readString()!!
      val id = source.readString()!!
      val listSize = source.readInt()
      val links = ArrayList<Link>(listSize)
      repeat(listSize) {
        links.add(Link.CREATOR.createFromParcel(source))
      }
      val creator = Entity.CREATOR.createFromParcel(source)
      val mass = source.readFloat()
      // A flag of 0 means fatMass was null and no float follows; only a flag of 1 is followed by
      // the value.
      val notNullFatMass = source.readInt() == 0
      val fatMass: Float? = if (notNullFatMass) null else source.readFloat()
      val client = Entity.CREATOR.createFromParcel(source)
      val valid = source.readInt() != 0
      val expirationTime = source.readSerializable() as Date
      val sharing = Sharing.CREATOR.createFromParcel(source)
      val deviceId = source.readString()
      return Weight(
          time, modificationTime, subject, kind, id, links, creator, mass, fatMass, client, valid,
          expirationTime, sharing, deviceId
        )
    }

    override fun newArray(size: Int): Array<Weight?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Weight> = Creator()
  }
}
