/*
 * Forwards map UI toggles to a UiSettings2 instance that only module-internal code can supply. It
 * stores no flags, so the underlying object alone holds the current settings.
 */
package app.map4

import ui.base.UiSettings2

class UiSettingsWrapper internal constructor(private val uiSettings: UiSettings2) {

    /**
     * Each setter passes its flag straight through with no checks, so calls take effect in the
     * order made.
     */
    fun setAllGesturesEnabled(enabled: Boolean) {
        uiSettings.setAllGesturesEnabled(enabled)
    }

    fun setCompassEnabled(enabled: Boolean) {
        uiSettings.setCompassEnabled(enabled)
    }

    fun setIndoorLevelPickerEnabled(enabled: Boolean) {
        uiSettings.setIndoorLevelPickerEnabled(enabled)
    }

    fun setMapToolbarEnabled(enabled: Boolean) {
        uiSettings.setMapToolbarEnabled(enabled)
    }

    fun setMyLocationButtonEnabled(enabled: Boolean) {
        uiSettings.setMyLocationButtonEnabled(enabled)
    }

    fun setZoomControlsEnabled(enabled: Boolean) {
        uiSettings.setZoomControlsEnabled(enabled)
    }

    fun setRotateGesturesEnabled(enabled: Boolean) {
        uiSettings.setRotateGesturesEnabled(enabled)
    }

    fun setTiltGesturesEnabled(enabled: Boolean) {
        uiSettings.setTiltGesturesEnabled(enabled)
    }

}
