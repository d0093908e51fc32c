/*
 * Carries one dated record of up to sixteen optional float readings, together with its subject,
 * sharing settings and links, across an Android Parcel. writeToParcel writes every field in a
 * fixed order, and Creator.createFromParcel reads them back in that same order, so any field
 * added, removed or moved must change in both places together. Each nullable float is written as
 * an int presence flag, followed by the float only when it is present. Links are written as a
 * count followed by each link.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date

data class BloodWork constructor(
	override val id : String,
	val kind : String,
	val subject : Entity ,
	val valid : Boolean,
	val sharing : Sharing ,
	val modificationTime : Date ,
	val time : Date ,
	val originId : String?,
	val tsc : Float?,
	val hdl : Float?,
	val ldl : Float?,
	val tgl : Float?,
	val fbg : Float?,
	val cbg : Float?,
	val crp : Float?,
	val a1c : Float?,
	val cre : Float?,
	val apoA : Float?,
	val apoB : Float?,
	val adi : Float?,
	val fib : Float?,
	val alb : Float?,
	val gfr : Float?,
	val cys : Float?,
	override val links : List<Link> ,
	override val source : String?
) : IdentifiableWithSource() {


	/**
	 * Returns 0 because no field written here is flagged as holding special objects such as file
	 * descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(kind)
		subject.writeToParcel(out, flags)
		// The Boolean travels as the int 1 or 0, and the reader treats any nonzero value as true.
		out.writeInt(if (valid) 1 else 0)
		sharing.writeToParcel(out, flags)
		// Both dates go through Java serialization and are read back by a cast to Date.
		out.writeSerializable(modificationTime)
		out.writeSerializable(time)
		out.writeString(originId)
		// For example, tsc = 5.2f writes 1 then 5.2f, while a null tsc writes only 0. The sixteen
		// blocks below must stay in the same order as the reader's lines.
		tsc?.let { tsc ->
			out.writeInt(1)
			out.writeFloat(tsc)
		} ?: kotlin.run { out.writeInt(0) }
		hdl?.let { hdl ->
			out.writeInt(1)
			out.writeFloat(hdl)
		} ?: kotlin.run { out.writeInt(0) }
		ldl?.let { ldl ->
			out.writeInt(1)
			out.writeFloat(ldl)
		} ?: kotlin.run { out.writeInt(0) }
		tgl?.let { tgl ->
			out.writeInt(1)
			out.writeFloat(tgl)
		} ?: kotlin.run { out.writeInt(0) }
		fbg?.let { fbg ->
			out.writeInt(1)
			out.writeFloat(fbg)
		} ?: kotlin.run { out.writeInt(0) }
		cbg?.let { cbg ->
			out.writeInt(1)
			out.writeFloat(cbg)
		} ?: kotlin.run { out.writeInt(0) }
		crp?.let { crp ->
			out.writeInt(1)
			out.writeFloat(crp)
		} ?: kotlin.run { out.writeInt(0) }
		a1c?.let { a1c ->
			out.writeInt(1)
			out.writeFloat(a1c)
		} ?: kotlin.run { out.writeInt(0) }
		cre?.let { cre ->
			out.writeInt(1)
			out.writeFloat(cre)
		} ?: kotlin.run { out.writeInt(0) }
		apoA?.let { apoA ->
			out.writeInt(1)
			out.writeFloat(apoA)
		} ?: kotlin.run { out.writeInt(0) }
		apoB?.let { apoB ->
			out.writeInt(1)
			out.writeFloat(apoB)
		} ?: kotlin.run { out.writeInt(0) }
		adi?.let { adi ->
			out.writeInt(1)
			out.writeFloat(adi)
		} ?: kotlin.run { out.writeInt(0) }
		fib?.let { fib ->
			out.writeInt(1)
			out.writeFloat(fib)
		} ?: kotlin.run { out.writeInt(0) }
		alb?.let { alb ->
			out.writeInt(1)
			out.writeFloat(alb)
		} ?: kotlin.run { out.writeInt(0) }
		gfr?.let { gfr ->
			out.writeInt(1)
			out.writeFloat(gfr)
		} ?: kotlin.run { out.writeInt(0) }
		cys?.let { cys ->
			out.writeInt(1)
			out.writeFloat(cys)
		} ?: kotlin.run { out.writeInt(0) }
		// The count comes before the items so the reader knows how many links to read. An empty
		// list writes only 0.
		out.writeInt(links.size)
		links.forEach { link -> link.writeToParcel(out, flags) }
		out.writeString(source)
	}

	/**
	 * Rebuilds a BloodWork by reading the values in exactly the order writeToParcel wrote them;
	 * reading them in any other order would mix up fields.
	 */
	class Creator: Parcelable.Creator<BloodWork> {
		override fun createFromParcel(parcel: Parcel): BloodWork {
			val id = parcel.readString()
			val kind = parcel.readString()
			val subject = Entity.CREATOR.createFromParcel(parcel)
			val valid = parcel.readInt() != 0
			val sharing = Sharing.CREATOR.createFromParcel(parcel)
			val modificationTime = parcel.readSerializable() as Date
			val time = parcel.readSerializable() as Date
			val originId = parcel.readString()
			// A zero flag means the value is absent and no float follows. Any other flag means the
			// next float is the value.
			val tsc = if (parcel.readInt() == 0) null else parcel.readFloat()
			val hdl = if (parcel.readInt() == 0) null else parcel.readFloat()
			val ldl = if (parcel.readInt() == 0) null else parcel.readFloat()
			val tgl = if (parcel.readInt() == 0) null else parcel.readFloat()
			val fbg = if (parcel.readInt() == 0) null else parcel.readFloat()
			val cbg = if (parcel.readInt() == 0) null else parcel.readFloat()
			val crp = if (parcel.readInt() == 0) null else parcel.readFloat()
			val a1c = if (parcel.readInt() == 0) null else parcel.readFloat()
			val cre = if (parcel.readInt() == 0) null else parcel.readFloat()
			val apoA = if (parcel.readInt() == 0) null else parcel.readFloat()
			val apoB = if (parcel.readInt() == 0) null else parcel.readFloat()
			val adi = if (parcel.readInt() == 0) null else parcel.readFloat()
			val fib = if (parcel.readInt() == 0) null else parcel.readFloat()
			val alb = if (parcel.readInt() == 0) null else parcel.readFloat()
			val gfr = if (parcel.readInt() == 0) null else parcel.readFloat()
			val cys = if (parcel.readInt() == 0) null else parcel.readFloat()
			val size = parcel.readInt()
			// The list is given the written count as its capacity, and the loop then consumes
			// exactly that many links.
			val links = ArrayList<Link>(size)
			for(i in 0 until size) {
				links.add(Link.CREATOR.createFromParcel(parcel))
			}
			val source_ = parcel.readString()
			return BloodWork(id, kind, subject, valid, sharing, modificationTime, time, originId, tsc, hdl, ldl, tgl, fbg, cbg, crp, a1c, cre, apoA, apoB, adi, fib, alb, gfr, cys, links, source_)
		}

		override fun newArray(size: Int): Array<BloodWork?> {
			// The array starts with every slot null; the caller fills it.
			return Array(size) { null }
		}
	}

	companion object {
		@JvmField val CREATOR: Parcelable.Creator<BloodWork> = Creator()
	}
}
