/*
 * Initializes the provider's map support with a context, one caller at a time, and does nothing
 * when there is no wrapper or initializer.
 */
package app.map4

import android.content.Context
import app.map3.MapProvider

object MapInitializer {

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {

        MapProvider.mapWrapper?.mapsInitializer?.initialize(context)

    }

}
