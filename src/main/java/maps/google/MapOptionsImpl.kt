package maps.google

import com.google.android.gms.maps.GoogleMapOptions
import ui.base.MapOptions

/**
 * Google map options: the first flag is lite mode, the second the map toolbar.
 */
class MapOptionsImpl : MapOptions {
    val googleOptions = GoogleMapOptions()

    override fun isFirstFlagOff(): Boolean = googleOptions.liteMode != true

    override fun isSecondFlagOff(): Boolean = googleOptions.mapToolbarEnabled == false

    override fun withFirstFlag(off: Boolean): MapOptionsImpl {
        googleOptions.liteMode(!off)
        return this
    }

    override fun withSecondFlag(off: Boolean): MapOptionsImpl {
        googleOptions.mapToolbarEnabled(!off)
        return this
    }
}
