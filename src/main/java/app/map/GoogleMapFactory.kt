/*
 * Supplies Google-backed implementations of the MapFactory contract, so code written against the
 * map API types gets its Google objects from one place. Every property is a getter that builds a
 * new object on each read. A caller must therefore keep the reference it configured, such as one
 * markerOptions instance, rather than reading the property again.
 */
package app.map

import android.content.Context
import android.util.AttributeSet
import app.map4.FragmentArgsBuilder
import app.maps.google.BitmapIconConverter
import app.maps.google.GoogleCircleOptions
import app.maps.google.GoogleLatLngBounds
import app.maps.google.GooglePolylineOptions
import app.maps.google.MarkerOptionsImpl
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.fenveria.mapwrapper.internal.model.ILatLng
import map.api.CircleOptionsApi
import map.api.IconConverter
import map.api.LatLngBoundsApi
import map.api.MapPolylineOptions
import map.api.MarkerOptionsApi
import maps.google.GoogleCameraUpdateFactory
import maps.google.GoogleMapFragment
import maps.google.MapOptionsImpl
import maps.google.GoogleMapView
import maps.google.GoogleMapsInitializer
import ui.base.BaseCardView
import ui.base.BaseFragment
import ui.base.CameraUpdateFactory2
import ui.base.MapOptions
import ui.base.MapsInitializer2

class GoogleMapFactory : MapFactory {
    override val mapsInitializer: MapsInitializer2
        get() = GoogleMapsInitializer()

    override val mapOptions: MapOptions
        get() = MapOptionsImpl()

    override val cameraUpdateFactory: CameraUpdateFactory2
        get() = GoogleCameraUpdateFactory()

    override val polylineOptions: MapPolylineOptions
        get() = GooglePolylineOptions()

    override val latLngBoundsBuilder: LatLngBoundsApi.MapLatLngBoundsBuilder
        get() = GoogleLatLngBounds.Builder()

    override val iconConverter: IconConverter
        get() = BitmapIconConverter()

    override val markerOptions: MarkerOptionsApi
        get() = MarkerOptionsImpl()

    /**
     * Used when creating the view in code from a FragmentArgsBuilder; the other overload takes the
     * attributes and style of an inflated view.
     */
    override fun mapView(context: Context, options: FragmentArgsBuilder): BaseCardView {
        return GoogleMapView(context, options)
    }

    override fun mapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseCardView {
        return GoogleMapView(context, attrs, defStyleAttr)
    }

    override fun fragment(options: FragmentArgsBuilder): BaseFragment {
        return GoogleMapFragment.newInstance(options)
    }

    override val circleOptions: CircleOptionsApi
        get() = GoogleCircleOptions()

    /**
     * Wraps the coordinates in a GoogleLatLng, returned as the library-neutral ILatLng.
     */
    override fun latLng(latitude: Double, longitude: Double): ILatLng {
        return GoogleLatLng(latitude, longitude)
    }
}
