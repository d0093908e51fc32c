/*
 * Holds the chosen map service for MapProvider.resolveMapService, filled in through Builder.
 */
package app.map3

import app.map.MapProvider as MapService

class MapConfiguration {

    var mapService: MapService? = null
        private set

    var isGoogleMapsEnabled: Boolean = false
        private set

    class Builder {

        /**
         * There is one instance per Builder, and build returns it each time, so a later
         * withMapService also changes configurations already built.
         */
        private val configuration: MapConfiguration = MapConfiguration()

        fun withMapService(savedMapService: MapService): Builder {
            configuration.mapService = savedMapService
            return this
        }

        fun build(): MapConfiguration {
            return configuration
        }
    }
}
