/*
 * Turns a Bitmap into a BitmapDescriptorWrapper around a BitmapIcon for the Google map layer.
 */
package app.maps.google

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import map.api.IconConverter
import map.overlay.BitmapDescriptorWrapper

class BitmapIconConverter : IconConverter {
    override fun toIcon(image: Bitmap): BitmapDescriptorWrapper {
        val descriptor = BitmapDescriptorFactory.fromBitmap(image)
        val icon = BitmapIcon(descriptor)
        return BitmapDescriptorWrapper(icon).apply {
            // Palette.generate() runs synchronously on the caller's thread; when no dominant
            // swatch is found, setOpacity is not called.
            val palette = Palette.from(image).generate()
            palette.dominantSwatch?.let {
                setOpacity(it.rgb)
            }
        }
    }
}
