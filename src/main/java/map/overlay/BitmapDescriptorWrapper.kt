/*
 * Holds a map icon and forwards an integer setting to it.
 */
package map.overlay

import map.api.MapIcon

class BitmapDescriptorWrapper internal constructor(val descriptor: MapIcon) {
    fun setOpacity(opacity: Int) = descriptor.setZIndex(opacity)
}
