package com.fenveria.mapwrapper.api

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.map4.FragmentArgsBuilder
import app.map4.MapReadyCallback
import app.map3.MapProvider
import ui.base.BaseCardView

/**
 * A View containing a map.
 */
open class MapView : FrameLayout {
    /**
     * This is null when MapProvider has no map wrapper registered. In that case every method below
     * does nothing, and the touch overrides return false.
     */
    private val mapDelegate: BaseCardView?

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // the map view itself is created by the registered provider, if there is one
        mapDelegate = MapProvider.mapWrapper?.mapView(context, attrs, defStyleAttr)
        mapDelegate?.let { addView(it) }
    }

    constructor(
        context: Context,
        options: FragmentArgsBuilder
    ) : super(context) {
        mapDelegate = MapProvider.mapWrapper?.mapView(context, options)
        mapDelegate?.let { addView(it) }
    }

    /**
     * @see BaseCardView.setCallback
     */
    fun getMapAsync(callback: MapReadyCallback) {
        mapDelegate?.setCallback(callback)
    }

    /**
     * @see BaseCardView.onRestoreState
     */
    fun onCreate(savedInstanceState: Bundle?) {
        // A null saved state becomes an empty Bundle, so the delegate always receives a non-null
        // bundle.
        mapDelegate?.onRestoreState(savedInstanceState ?: Bundle())
    }

    /**
     * @see BaseCardView.onShow
     */
    fun onStart() {
        mapDelegate?.onShow()
    }

    /**
     * @see BaseCardView.onHide
     */
    fun onResume() {
        mapDelegate?.onHide()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Touches are routed to the delegate instead of FrameLayout's own dispatch. With no
        // delegate, the event is reported as not handled.
        return mapDelegate?.dispatchTouchEvent(event) ?: false
    }

    /**
     * @see BaseCardView.onDestroy
     */
    fun onPause() {
        mapDelegate?.onDestroy()
    }

    /**
     * @see BaseCardView.onRefresh
     */
    fun onDestroy() {
        mapDelegate?.onRefresh()
    }

    /**
     * @see BaseCardView.onLowMemory
     */
    fun onLowMemory() {
        mapDelegate?.onLowMemory()
    }

    /**
     * @see BaseCardView#onSaveState()
     */
    fun saveState(outState: Bundle) {
        mapDelegate?.onSaveState(outState)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mapDelegate?.onTouchEvent(event) ?: false
    }

    override fun setOnTouchListener(listener: View.OnTouchListener) {
        // The listener is set on the delegate, not on this view.
        mapDelegate?.setOnTouchListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        // This view's visibility is set first, then the same value is copied to the delegate.
        super.setVisibility(visibility)
        mapDelegate?.visibility = visibility
    }
}
