/*
 * Map backends; getAvailableProviders returns all but STUB, currently only GOOGLE_MAPS.
 */
package app.map

enum class MapProvider {
    GOOGLE_MAPS, STUB;

    companion object {
        @JvmStatic
        fun getAvailableProviders(): Array<MapProvider> {
            return values().filter { it != STUB }.toTypedArray()
        }
    }
}
