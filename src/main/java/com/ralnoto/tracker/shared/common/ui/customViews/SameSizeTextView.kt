/*
 * Keeps a group of text views at the smallest text size any member has reached. Each view spots
 * size changes while drawing and reports them to its listener. A SizeSyncGroup installs that
 * listener on register, tracks the minimum, and forces larger members to autosize to it.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import java.lang.ref.WeakReference

class SameSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Starts at the inflated size, so only later changes are reported.
     */
    private var lastTextSize = textSize
    private var listener: OnTextSizeChangedListener? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lastTextSize != textSize) {
            lastTextSize = textSize
            listener?.onTextSizeChanged(this, lastTextSize)
        }
    }

    /**
     * Replaces any earlier listener, so register overrides one set here.
     */
    fun setOnTextSizeChangedListener(onTextSizeChangedListener: OnTextSizeChangedListener?) {
        listener = onTextSizeChangedListener
    }

    interface OnTextSizeChangedListener {
        fun onTextSizeChanged(view: SameSizeTextView, size: Float)
    }

    class SizeSyncGroup {
        /**
         * Weak references let views be collected, and cleared entries are skipped.
         */
        private val views: HashSet<WeakReference<SameSizeTextView>> = HashSet()
        private var minTextSize = Float.MAX_VALUE

        fun register(sameSizeTextView: SameSizeTextView) {
            views.add(WeakReference(sameSizeTextView))
            sameSizeTextView.setOnTextSizeChangedListener(object : OnTextSizeChangedListener {

                // Propagates a new smallest size to the other registered views
                override fun onTextSizeChanged(view: SameSizeTextView, size: Float) {
                    // Only a strictly smaller size propagates, so the minimum never rises; the
                    // first report always passes because the minimum starts at Float.MAX_VALUE.
                    if (size < minTextSize) {
                        minTextSize = size
                        views.forEach {
                            val textView = it.get()
                            if (textView != null && textView != sameSizeTextView && textView.textSize > size) {
                                // A single preset in pixels, truncated, so 13.7 becomes 13.
                                TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                                    textView,
                                    intArrayOf(minTextSize.toInt()), TypedValue.COMPLEX_UNIT_PX
                                )
                            }
                        }
                    }
                }
            })
        }
    }
}
