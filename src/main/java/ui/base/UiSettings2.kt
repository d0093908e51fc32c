/*
 * Each setter switches one control or gesture of a provider's map on or off. The interface holds
 * no state of its own and asks for no order of calls.
 */
package ui.base

/**
 * The on-screen controls and gestures of a provider's map.
 */
interface UiSettings2 {
    fun setAllGesturesEnabled(enabled: Boolean)

    fun setCompassEnabled(enabled: Boolean)

    fun setIndoorLevelPickerEnabled(enabled: Boolean)

    fun setMapToolbarEnabled(enabled: Boolean)

    fun setMyLocationButtonEnabled(enabled: Boolean)

    fun setZoomControlsEnabled(enabled: Boolean)

    fun setRotateGesturesEnabled(enabled: Boolean)

    fun setTiltGesturesEnabled(enabled: Boolean)
}
