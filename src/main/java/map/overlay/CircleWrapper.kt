/*
 * Holds a map circle privately and exposes no members of its own.
 */
package map.overlay

import map.api.MapCircle

class CircleWrapper internal constructor(private val circle: MapCircle)
