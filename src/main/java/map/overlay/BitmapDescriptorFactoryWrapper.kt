package map.overlay

import android.graphics.Bitmap
import app.map3.MapProvider

object BitmapDescriptorFactoryWrapper {
    // Returns null when no map implementation is available
    @JvmStatic
    fun fromBitmap(image: Bitmap) = MapProvider.mapWrapper?.iconConverter?.toIcon(image)
}
