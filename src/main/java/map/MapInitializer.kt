/*
 * Satisfies the map initializer interface without doing any setup.
 */
package map

import android.content.Context
import ui.base.MapsInitializer2

class MapInitializer : MapsInitializer2 {
    override fun initialize(context: Context) {
    }
}
