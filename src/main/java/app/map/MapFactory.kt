/*
 * Gathers the provider specific pieces a map screen uses: option builders for lines, markers,
 * circles and bounds, camera updates, icon conversion and coordinates, and a map view or fragment
 * set up from FragmentArgsBuilder.
 */
package app.map

import android.content.Context
import android.util.AttributeSet
import app.map4.FragmentArgsBuilder
import com.fenveria.mapwrapper.internal.model.ILatLng
import map.api.CircleOptionsApi
import map.api.IconConverter
import map.api.LatLngBoundsApi
import map.api.MapPolylineOptions
import map.api.MarkerOptionsApi
import ui.base.BaseCardView
import ui.base.BaseFragment
import ui.base.CameraUpdateFactory2
import ui.base.MapOptions
import ui.base.MapsInitializer2

/**
 * Makes the parts of one map provider. Getters make a new object on each read.
 */
interface MapFactory {
    val mapsInitializer: MapsInitializer2
    val mapOptions: MapOptions
    val cameraUpdateFactory: CameraUpdateFactory2
    val polylineOptions: MapPolylineOptions
    val latLngBoundsBuilder: LatLngBoundsApi.MapLatLngBoundsBuilder
    val iconConverter: IconConverter
    val markerOptions: MarkerOptionsApi
    val circleOptions: CircleOptionsApi

    fun mapView(context: Context, options: FragmentArgsBuilder): BaseCardView

    /**
     * Takes the parameters of an Android View constructor, as used when a view is inflated from
     * XML; attrs may be null, and no FragmentArgsBuilder is given here.
     */
    fun mapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseCardView

    fun fragment(options: FragmentArgsBuilder): BaseFragment

    fun latLng(latitude: Double, longitude: Double): ILatLng
}
