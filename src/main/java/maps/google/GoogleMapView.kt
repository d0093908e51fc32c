/*
 * Embeds a Google MapView in a card view and forwards the base class's lifecycle, state, touch and
 * visibility calls to it. The view is built in lite mode from XML attributes or from a
 * FragmentArgsBuilder. setCallback wraps the ready map in GoogleMapWrapper and, in static mode,
 * configures its UI first. The base hooks map to MapView methods with different names: onHide
 * calls onResume, onDestroy calls onPause and onRefresh calls onDestroy.
 */
package maps.google

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map2.MapUiConfigurator
import app.map3.StyleableAttributes
import app.map4.FragmentArgsBuilder
import app.map4.MapReadyCallback
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import ui.base.BaseCardView

class GoogleMapView : BaseCardView {
    /** Google map view. */
    private val mapView: MapView
    private var liteMode = false
    private var staticMode = false

    /** Constructor for xml layouts. */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Both flags are read from the StyleableAttributes.MapView array at selectedIndex and
        // defaultIndex, defaulting to false. The TypedArray is recycled once the values are read.
        val ta = context.obtainStyledAttributes(attrs, StyleableAttributes.MapView)
        liteMode = ta.getBoolean(StyleableAttributes.selectedIndex, false)
        staticMode = ta.getBoolean(StyleableAttributes.defaultIndex, false)
        ta.recycle()
        // Either flag forces lite mode, and in that case attrs and defStyle are not passed on to
        // the MapView.
        mapView = if (liteMode || staticMode) {
            MapView(context, GoogleMapOptions().liteMode(true))
        } else if (attrs != null) {
            MapView(context, attrs, defStyle)
        } else {
            MapView(context)
        }
        addView(mapView)
    }

    /** Constructor for programmatic layouts. */
    constructor(context: Context, options: FragmentArgsBuilder) : super(context) {
        liteMode = options.liteMode
        staticMode = options.staticMode
        // When options.mapOptions is not a MapOptionsImpl, the MapView gets null options. In this
        // constructor the view is built from mapOptions alone, and staticMode matters only in
        // setCallback.
        mapView = MapView(context, (options.mapOptions as? MapOptionsImpl)?.googleOptions)
        addView(mapView)
    }

    override fun setCallback(callback: MapReadyCallback) {
        // The callback fires asynchronously once the map is ready and receives a new
        // GoogleMapWrapper on each call.
        mapView.getMapAsync {
            val googleMapWrapper =GoogleMapWrapper(it)
            if (staticMode) {
                val mapUiConfigurator:MapUiConfigurator = MapUiConfigurator
                mapUiConfigurator.configure(googleMapWrapper)
            }
            callback.onMapReady(googleMapWrapper)
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        // MapView.onCreate initialises the view, so this has to be called before the other
        // forwarded lifecycle methods.
        mapView.onCreate(savedInstanceState)
    }

    override fun onShow() {
        mapView.onStart()
    }

    override fun onHide() {
        mapView.onResume()
    }

    /**
     * Touch events go straight to the MapView, and the card's own dispatch logic is not run.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return mapView.dispatchTouchEvent(event)
    }

    override fun onDestroy() {
        mapView.onPause()
    }

    override fun onRefresh() {
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun onSaveState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mapView.onTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        mapView.setOnTouchListener(listener)
    }

    /**
     * The card and the MapView are given the same visibility so they stay in step.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mapView.visibility = visibility
    }
}
