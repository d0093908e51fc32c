package com.fenveria.model

import android.os.Parcelable

/**
 * A model the API returns with hypermedia links; the links lead to related resources.
 */
abstract class ObjectWithLinks : Parcelable {
    abstract val links: List<Link>
}
