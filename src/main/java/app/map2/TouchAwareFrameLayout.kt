/*
 * Calls a settable hook at the start of each touch gesture, then dispatches the event as usual.
 */
package app.map2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchAwareFrameLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var onTouch: () -> Unit = {}
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN triggers the hook, so it runs once per gesture.
        if (event.action == MotionEvent.ACTION_DOWN) onTouch()
        return super.dispatchTouchEvent(event)
    }
}
