/*
 * Parcels a generic list of Parcelable items plus links as two counted sequences: the item count
 * followed by each item through writeParcelable, then the link count followed by each Link.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Collection<T: Parcelable>(
    val data: List<T>,
    override val links: List<Link>
) : ObjectWithLinks() {

	// --------------------------------------------------------------------------------------------
	// Parcelable
	// --------------------------------------------------------------------------------------------

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		with (out) {
			writeInt(data.size)
			for (i in data) {
				// writeParcelable stores the item's class name with its data, so the reader can
				// recreate items without knowing T.
				writeParcelable(i, flags)
			}
			writeInt(links.size)
			for (link in links) {
				link.writeToParcel(out, flags)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<Collection<*>> {

		override fun createFromParcel(parcel: Parcel): Collection<*> {
			val size = parcel.readInt()
			val list = mutableListOf<Parcelable?>()
			repeat(size) {
				// This class's loader resolves the item classes. readParcelable can return null,
				// so the list stays typed as nullable until the unchecked cast below.
				list.add(parcel.readParcelable<Parcelable>(Collection::class.java.classLoader))
			}
			val linksSize = parcel.readInt()
			val links = mutableListOf<Link>()
			repeat(linksSize) {
				links.add(Link.createFromParcel(parcel))
			}
			@Suppress("UNCHECKED_CAST")
			return Collection(list as List<Parcelable>, links)
		}

		override fun newArray(size: Int): Array<Collection<*>?> {
			return arrayOfNulls(size)
		}
	}
}
