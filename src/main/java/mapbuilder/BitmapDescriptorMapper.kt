/*
 * Converts any bitmap into a wrapper around a new ImageDescriptor, without reading the bitmap's
 * pixels.
 */
package mapbuilder

import android.graphics.Bitmap
import map.api.IconConverter
import map.overlay.BitmapDescriptorWrapper

class BitmapDescriptorMapper : IconConverter {
    override fun toIcon(image: Bitmap): BitmapDescriptorWrapper = BitmapDescriptorWrapper(ImageDescriptor())
}
