/*
 * Helpers for screen-unit conversion, reading resource arrays, dimming a popup's window and small
 * value transforms. The unit conversions read Resources.getSystem(), so they use the device's
 * display metrics and ignore any per-Context configuration. Both array readers size their result
 * from getIntArray, fill it from a TypedArray, and recycle that TypedArray on every path; an entry
 * that fails stays null.
 */
package app.common

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.Optional

/**
 * Changes the window params of the popup's root view. If those params are not
 * WindowManager.LayoutParams, the cast throws, the error is logged and nothing is dimmed.
 */
fun PopupWindow.dimBackground(){
    try {
        val container: View = contentView.rootView
        val context = contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.6f
        wm.updateViewLayout(container, p)
    }catch (t: Throwable){
        Logger2.logException(t)
    }
}

/**
 * The hash comes from the runtime class name, so every instance of one class gets the same value,
 * and two classes may collide.
 */
fun Any.classNameHashCode(): Int{
    return javaClass.name.hashCode()
}

fun dpToPx(dp: Float): Float {
    return dp * Resources.getSystem().displayMetrics.density
}

/**
 * toInt truncates, so 15 dp at density 2.75 gives 41.25, which becomes 41.
 */
fun dpToPxInt(dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * An entry whose getDrawable throws is logged and left null, so callers must expect null slots.
 */
fun Resources.getDrawableArray(array: Int): Array<Drawable?> {
    val ta = obtainTypedArray(array)
    val indices = getIntArray(array)
    val len = indices.size
    // Recycling before the early return keeps the TypedArray from being held on the empty path.
    if (len == 0) { ta.recycle(); return arrayOfNulls(0) }
    val vals: Array<Drawable?> = arrayOfNulls(len)
    for (i in 0 until len) {
        try {
            vals[i] = ta.getDrawable(i)
        }catch (e: Exception){
            Logger2.logException(e)
        }
    }
    ta.recycle()
    return vals
}

/**
 * Uses scaledDensity, so the system font scale is applied. The result is truncated, like
 * dpToPxInt.
 */
fun Int.spToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.scaledDensity).toInt()
}

/**
 * -1 is the "no reference" default, so entries without a resource id stay null rather than -1.
 */
fun Resources.getResourceIds(array: Int): Array<Int?> {
    val ta = obtainTypedArray(array)
    val indices = getIntArray(array)
    val len = indices.size
    if (len == 0) { ta.recycle(); return arrayOfNulls(0) }
    val vals: Array<Int?> = arrayOfNulls(len)
    for (i in 0 until len) {
        try {
            val resourceId = ta.getResourceId(i, -1)

            if(resourceId != -1){
                vals[i] = resourceId
            }
        }catch (e: Exception){
            Logger2.logException(e)
        }
    }
    ta.recycle()
    return vals
}


/**
 * map runs only when a value is present, and an empty Optional stays empty.
 */
inline fun <T, R : Any> Optional<T>.mapOptional(crossinline map: (T) -> R): Optional<R> {
    return if(!this.isEmpty) Optional(map(get())) else Optional()
}

/**
 * Adding 360 before the remainder stops a sign carried from the dividend: -90 gives 270 and 450
 * gives 90. Inputs below -360 stay negative, so -450 gives -90.
 */
fun normalizeAngle(angle: Float): Float {
    return (angle + 360) % 360
}

fun String.removePrefix(prefix: CharSequence): String {
    return if (this.startsWith(prefix, ignoreCase = true)) {
        this.substring(prefix.length)
    } else {
        this
    }
}
