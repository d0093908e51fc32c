/*
 * Disables every gesture and on-map control of the given map and installs tap listeners that do
 * nothing.
 */
package app.map2

import app.map4.ChallengeBoundsListener

object MapUiConfigurator {

    fun configure(map: ChallengeBoundsListener) {
        val ui = map.uiSettings
        ui?.setAllGesturesEnabled(false)
        ui?.setMyLocationButtonEnabled(false)
        ui?.setZoomControlsEnabled(false)
        ui?.setCompassEnabled(false)
        ui?.setMapToolbarEnabled(false)
        ui?.setIndoorLevelPickerEnabled(false)

        // The lambda returns true, so each marker click is reported as handled.
        map.setOnMarkerClickListener { true }
        map.setOnMapClickListener {  }
    }
}
