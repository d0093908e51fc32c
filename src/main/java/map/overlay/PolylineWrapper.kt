package map.overlay

import mapapi.MapPolyline

/**
 * Holds a MapPolyline, and the internal constructor keeps creation inside this module.
 */
class PolylineWrapper internal constructor(private val polyline: MapPolyline)
