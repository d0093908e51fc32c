/*
 * Wraps a Google Maps Circle as a MapCircle.
 */
package app.maps.google

import com.google.android.gms.maps.model.Circle
import map.api.MapCircle

class GoogleCircle(private val circle: Circle) : MapCircle {
}
