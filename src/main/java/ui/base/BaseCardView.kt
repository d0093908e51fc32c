/*
 * Abstract FrameLayout base for map cards, declaring the lifecycle hooks that an owner forwards:
 * show, hide, refresh, destroy, and state save and restore.
 */
package ui.base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import app.map4.MapReadyCallback

/**
 * Default arguments let one constructor serve both code and XML inflation, and it needs the
 * four-argument FrameLayout constructor.
 */
abstract class BaseCardView constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    abstract fun setCallback(callback: MapReadyCallback)

    abstract fun onRestoreState(savedInstanceState: Bundle?)

    abstract fun onHide()

    abstract fun onShow()

    abstract fun onDestroy()

    abstract fun onRefresh()

    abstract fun onSaveState(outInstanceState: Bundle)

    /** Lets the map free what it can; nothing to free by default. */
    open fun onLowMemory() {}
}
