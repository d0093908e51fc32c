package map.api

/**
 * Where a provider's map camera stands.
 */
interface MapCameraPosition {
    val zoom: Float
}
