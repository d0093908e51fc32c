package map.api

/**
 * An icon made by a provider's [IconConverter].
 */
interface MapIcon {
    fun setZIndex(zIndex: Int)
}
