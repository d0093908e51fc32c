package map.overlay

import map.api.MapCameraPosition

/**
 * The camera position of a provider's map.
 */
class CameraPosition2(private val camera: MapCameraPosition) {
    val zoom: Float
        get() = camera.zoom
}
