/*
 * Holds a map polyline privately and exposes no members of its own.
 */
package map.overlay

import map.api.MapPolyline

class PolylineWrapper internal constructor(private val polyline: MapPolyline)
