/*
 * Exposes Google Maps UiSettings through the UiSettings2 interface. Each setter writes one Google
 * control or gesture flag directly.
 */
package maps.google

import com.google.android.gms.maps.UiSettings
import ui.base.UiSettings2

class GoogleUiSettings(private val googleMapUiSettings: UiSettings) : UiSettings2 {

    override fun setCompassEnabled(enabled: Boolean) {
        googleMapUiSettings.isCompassEnabled = enabled
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        googleMapUiSettings.isZoomControlsEnabled = enabled
    }

    override fun setIndoorLevelPickerEnabled(enabled: Boolean) {
        googleMapUiSettings.isIndoorLevelPickerEnabled = enabled
    }

    /**
     * Switches every gesture at once, and a later call to setRotateGesturesEnabled or
     * setTiltGesturesEnabled overrides it for that gesture.
     */
    override fun setAllGesturesEnabled(enabled: Boolean) {
        googleMapUiSettings.setAllGesturesEnabled(enabled)
    }

    override fun setMapToolbarEnabled(enabled: Boolean) {
        googleMapUiSettings.isMapToolbarEnabled = enabled
    }

    /**
     * The button appears only while the my-location layer is enabled on the map.
     */
    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        googleMapUiSettings.isMyLocationButtonEnabled = enabled
    }

    override fun setRotateGesturesEnabled(enabled: Boolean) {
        googleMapUiSettings.isRotateGesturesEnabled = enabled
    }

    override fun setTiltGesturesEnabled(enabled: Boolean) {
        googleMapUiSettings.isTiltGesturesEnabled = enabled
    }
}
