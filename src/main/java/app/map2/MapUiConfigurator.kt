package app.map2

import app.map4.ChallengeBoundsListener

object MapUiConfigurator {

    fun configure(map: ChallengeBoundsListener) {
        val ui = map.uiSettings
        // Gestures and all on-screen controls are turned off; these calls are skipped when
        // uiSettings is null.
        ui?.setAllGesturesEnabled(false)
        ui?.isMyLocationButtonEnabled = false
        ui?.isZoomControlsEnabled = false
        ui?.isCompassEnabled = false
        ui?.isMapToolbarEnabled = false
        ui?.isIndoorLevelPickerEnabled = false

        // The filter accepts every marker, and map clicks do nothing.
        map.setMarkerFilter { true }
        map.setMapClickListener {  }
    }
}
