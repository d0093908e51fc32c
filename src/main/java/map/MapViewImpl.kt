/*
 * Card view that stands in for a map view: setCallback delivers a new EmptyGoogleMap at once, the
 * lifecycle and state hooks do nothing, and touches are never consumed.
 */
package map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map4.MapReadyCallback
import ui.base.BaseCardView

class MapViewImpl constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    BaseCardView(context, attrs, defStyleAttr, defStyleRes) {

    override fun setCallback(mapReadyCallback: MapReadyCallback) {
        mapReadyCallback.onMapReady(EmptyGoogleMap())
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {}

    override fun onShow() {}

    override fun onHide() {}

    /**
     * Returning false without calling super keeps every touch from this view's onTouchEvent and
     * from its children.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = false

    override fun onDestroy() {}

    override fun onRefresh() {}

    override fun onSaveState(outState: Bundle) {}

    override fun onTouchEvent(event: MotionEvent): Boolean = false

    override fun setOnTouchListener(listener: View.OnTouchListener) {}
}
