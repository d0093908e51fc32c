package map.overlay

import mapapi.MapCircle

/**
 * Holds a MapCircle, and the internal constructor keeps creation inside this module.
 */
class CircleWrapper internal constructor(private val circle: MapCircle)
