/*
 * Fulfils the MapFactory contract with stub types, narrowing each return type to its concrete
 * class. As in the Google factory, every property getter builds a new instance on each read.
 * Several methods ignore their arguments: fragment drops options, latLng drops both coordinates,
 * and the options overload of mapView builds the view from the context alone.
 */
package app.map

import android.content.Context
import android.util.AttributeSet
import app.map4.FragmentArgsBuilder
import com.fenveria.mapwrapper.implementation.stub.model.StubLatLng
import map.CameraUpdateFactoryImpl
import map.DisabledFlags
import map.MapFragmentHost
import map.MapInitializer
import map.MapViewImpl
import mapbuilder.BitmapDescriptorMapper
import mapbuilder.BoundsHolder
import mapbuilder.CircleOptionsBuilder
import mapbuilder.MarkerOptionsBuilder
import mapbuilder.PolylineOptionsBuilder

class StubMapFactory : MapFactory {
    override fun fragment(options: FragmentArgsBuilder): MapFragmentHost {
        return MapFragmentHost.create()
    }

    override val cameraUpdateFactory: CameraUpdateFactoryImpl
        get() = CameraUpdateFactoryImpl()

    override val circleOptions: CircleOptionsBuilder
        get() = CircleOptionsBuilder()

    override fun latLng(latitude: Double, longitude: Double): StubLatLng {
        return StubLatLng()
    }

    override val polylineOptions: PolylineOptionsBuilder
        get() = PolylineOptionsBuilder()

    override val latLngBoundsBuilder: BoundsHolder.Builder
        get() = BoundsHolder.Builder()

    override val markerOptions: MarkerOptionsBuilder
        get() = MarkerOptionsBuilder()

    override val iconConverter: BitmapDescriptorMapper
        get() = BitmapDescriptorMapper()

    override val mapOptions: DisabledFlags
        get() = DisabledFlags()

    override val mapsInitializer: MapInitializer
        get() = MapInitializer()

    /**
     * Forwards attrs and defStyleAttr, unlike the options overload below.
     */
    override fun mapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MapViewImpl {
        return MapViewImpl(context, attrs, defStyleAttr)
    }

    override fun mapView(context: Context, options: FragmentArgsBuilder): MapViewImpl {
        return MapViewImpl(context)
    }
}
