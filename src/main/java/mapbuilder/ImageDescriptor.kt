package mapbuilder

import map.api.MapIcon

/**
 * Icon of the map that shows nothing; it has no image.
 */
class ImageDescriptor : MapIcon {
    override fun setZIndex(zIndex: Int) {}
}
