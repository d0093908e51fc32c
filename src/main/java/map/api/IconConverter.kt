package map.api

import android.graphics.Bitmap
import map.overlay.BitmapDescriptorWrapper

/**
 * Turns a bitmap into an icon the provider's map can show on a marker.
 */
interface IconConverter {
    fun toIcon(image: Bitmap): BitmapDescriptorWrapper
}
