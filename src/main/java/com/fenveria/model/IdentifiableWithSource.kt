package com.fenveria.model

/**
 * An identifiable entry that names the source (device or app) it was received from.
 */
abstract class IdentifiableWithSource : Identifiable() {
    abstract val source: String?
}
