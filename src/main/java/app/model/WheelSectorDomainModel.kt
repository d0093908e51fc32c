package app.model

/**
 * value may be null; sorting looks only at key, never at value.
 */
data class WheelSectorDomainModel(val key: WheelSector, val value: Int?) {
    /** The sector this value belongs to (the key). */
    val sector: WheelSector get() = key
}
