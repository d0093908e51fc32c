/*
 * Wraps a Google Maps BitmapDescriptor as a MapIcon and stores the z-index it is given.
 */
package app.maps.google

import com.google.android.gms.maps.model.BitmapDescriptor
import map.api.MapIcon

class BitmapIcon(val descriptor: BitmapDescriptor) : MapIcon {
    override fun setZIndex(zIndex: Int) {
        this.zIndex = zIndex

    }
    private var zIndex: Int = 0


}
