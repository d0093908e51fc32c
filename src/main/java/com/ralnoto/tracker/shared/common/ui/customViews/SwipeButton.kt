/*
 * Turns a RelativeLayout into a swipe-to-confirm control whose child views are built in code from
 * styled attributes, with bundled drawables and dp sizes used when an attribute is missing. A
 * touch listener drags the thumb sideways, fades the action text and stretches a done background
 * behind the thumb. On release the thumb either runs the completion animation, which ends by
 * calling onActiveListener, or slides back to the start. reset() returns a finished button to its
 * start state, and setDone() jumps straight to the finished look with no animation and no
 * callback. While a finger is down the hosting activity, if it implements BooleanListener,
 * receives onToggled(false), and on release it receives onToggled(true).
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import app.resources.DrawableIds
import app.resources.ResourceIdsSecondary
import app.resources.StyleIds
import app.resources.StyleableIds

import app.common.AndroidUtils
import app.common.BooleanListener
import app.common.findActivity

import brand.ThemeResolver

/**
 * Draggable confirm control: the thumb and end icon sit directly on this layout, above a container
 * that holds the background, the action text and the done fill.
 */
class SwipeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called only when the completion AnimatorSet ends; setDone() never calls it.
     */
    var onActiveListener: OnActiveListener? = null
    /**
     * Draggable view; during completion its image changes to checkDrawable and its size to
     * checkWidth by checkHeight.
     */
    private val thumb = ImageView(context)
    private val endIcon = ImageView(context)
    /**
     * Fill drawn from the left edge to the thumb's right edge while dragging; it starts GONE and
     * is hidden again when a reset animation ends.
     */
    private val doneLayout = LinearLayout(context)
    private val container = RelativeLayout(context)

    /**
     * Defaults that stay in place when the styled attributes give no string.
     */
    private var actionText = "MARK AS DONE"
    private var doneText = "DONE"

    private var startDrawable: Drawable? = null

    /**
     * Sizes are in pixels: attribute values come from getDimension, and fallbacks are converted
     * from dp.
     */
    private var thumbHeight: Float = 0F
    private var thumbWidth: Float = 0F

    private var checkDrawable: Drawable? = null
    private var checkHeight: Float = 0F
    private var checkWidth: Float = 0F

    private var endDrawable: Drawable? = null
    private var endWidth: Float = 0F
    private var endHeight: Float = 0F
    private var showActionText = true
    private var doneBackgroundDrawable: Drawable? = null
    private var containerDrawable: Drawable? = null

    /**
     * Set when the swipe is released as complete, before the completion animation starts. While it
     * is set, the touch listener ignores all events. reset() clears it.
     */
    private var isLocked = false

    private var actionTextView: TextView
    private var doneTextView: TextView
    private var touchOffset: Float = 0F

    companion object {}

    init {
        // The TypedArray is recycled in finally, so it is released even if one of the reads
        // throws.
        context.theme
            .obtainStyledAttributes(attrs, StyleableIds.swipeButton, 0, 0)
            .apply {
                try {
                    actionText = getString(StyleableIds.swipeButtonActionText)
                        ?: "MARK AS DONE"
                    doneText = getString(StyleableIds.swipeButtonDoneText)
                        ?: "DONE"

                    // Each drawable follows the same pattern: the styled attribute if it is set,
                    // otherwise a bundled drawable.
                    startDrawable = getDrawable(
                        StyleableIds.swipeButtonThumbDrawable
                    ) ?: context.getDrawable(
                        DrawableIds.swipeButtonThumb
                    )
                    thumbHeight = getDimension(
                        StyleableIds.swipeButtonThumbHeight, AndroidUtils.dpToPx(45f)
                    )
                    thumbWidth = getDimension(
                        StyleableIds.swipeButtonThumbWidth, AndroidUtils.dpToPx(55f)
                    )

                    checkDrawable =
                        getDrawable(
                            StyleableIds.swipeButtonCheckDrawable
                        ) ?: context.getDrawable(
                            DrawableIds.swipeButtonCheck
                        )
                    checkHeight = getDimension(StyleableIds.swipeButtonCheckHeight, AndroidUtils.dpToPx(24f))
                    checkWidth = getDimension(StyleableIds.swipeButtonCheckWidth, AndroidUtils.dpToPx(24f))

                    endDrawable = getDrawable(
                        StyleableIds.swipeButtonEndDrawable
                    ) ?: context.getDrawable(
                        DrawableIds.swipeButtonEnd
                    )
                    endHeight = getDimension(StyleableIds.swipeButtonEndHeight, AndroidUtils.dpToPx(45f))
                    endWidth = getDimension(StyleableIds.swipeButtonEndWidth, AndroidUtils.dpToPx(45f))

                    doneBackgroundDrawable = getDrawable(
                        StyleableIds.swipeButtonDoneBackground
                    ) ?: context.getDrawable(
                        DrawableIds.swipeButtonDoneBackground
                    )
                    containerDrawable = getDrawable(
                        StyleableIds.swipeButtonContainerBackground
                    ) ?: context.getDrawable(
                        DrawableIds.swipeButtonBackground
                    )

                    showActionText = getBoolean(StyleableIds.swipeButtonShowActionText, true)
                } finally {
                    recycle()
                }
            }

        addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        })
        container.background = containerDrawable

        // The left margin is the thumb width plus 8dp, so the text starts just right of the
        // resting thumb; with a 55dp thumb it starts at 63dp.
        actionTextView = TextView(context, null, 0, ResourceIdsSecondary.swipeButtonText)
        actionTextView.apply {
            typeface = loadFont(actionTextView.context)
            text = actionText
            gravity = Gravity.START
            visibility = if (showActionText) View.VISIBLE else View.GONE
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL, -1)
                setMargins(
                    thumbWidth.toInt() + AndroidUtils.dpToPxInt(8), 0, 0, 0
                )
            }
            container.addView(this, params)
        }

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        doneLayout.apply {
            background = doneBackgroundDrawable
            gravity = Gravity.START
            visibility = View.GONE
        }

        // doneLayout is added after the action text, so its fill is drawn over the text.
        container.addView(doneLayout, params)

        // The thumb is left-aligned and vertically centred; reset() rebuilds these same params.
        val thumbParams = LayoutParams(thumbWidth.toInt(), thumbHeight.toInt()).apply {
            addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        }

        thumb.apply {
            setImageDrawable(startDrawable)
            id = 123
            // ImageView has no addView, so this call resolves to SwipeButton.addView and the thumb
            // becomes a direct child of this layout, drawn above the container.
            addView(this, thumbParams)
        }

        endIcon.apply {
            val endParams = LayoutParams(endWidth.toInt(), endHeight.toInt()).apply {
                addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            }
            setImageDrawable(endDrawable)
            // This also resolves to SwipeButton.addView, pinning the end icon to the right edge.
            addView(this, endParams)
        }

        // Stays INVISIBLE until completion or setDone(); reset() uses its visibility to tell
        // whether the button is finished.
        doneTextView = TextView(context, null, 0, ResourceIdsSecondary.swipeButtonText).apply {
            typeface = loadFont(context)
            text = doneText
            gravity = Gravity.START

            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL, -1)
            }

            addView(this, params)

            visibility = View.INVISIBLE
        }

        setOnTouchListener(getButtonTouchListener())
    }

    /**
     * Swaps the thumb to the check image at alpha 0, hides the end icon and action text, and shows
     * the done text. It then plays five animators together that move the check to the right end,
     * resize it, fade it in and fade out the done fill.
     */
    private fun completeSwipe() {
        thumb.apply {
            setImageDrawable(checkDrawable)
            alpha = 0f
        }

        endIcon.visibility = View.GONE
        actionTextView.alpha = 0f

        doneTextView.apply {
            visibility = View.VISIBLE

            val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            }

            // Here visibility refers to the SwipeButton itself, and the done text receives fresh
            // params with a 9dp left margin.
            with(this@SwipeButton) {
                visibility = View.VISIBLE
                params.setMargins(AndroidUtils.dpToPxInt(9), 0, 0, 0)
                doneTextView.layoutParams = params
            }
        }

        // The target puts the check's right edge on the container's right edge; with a 300px
        // container and a 63px check, the thumb ends at x = 237.
        val positionAnimation = ValueAnimator.ofFloat(
            thumb.x, container.width - checkWidth
        ).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                thumb.x = value
            }
        }

        // The width and height animators reassign thumb.layoutParams on every frame so that each
        // new size triggers a relayout.
        val widthAnimation = ValueAnimator.ofInt(thumb.width, checkWidth.toInt()).apply {
            addUpdateListener {
                val layoutParams = thumb.layoutParams
                layoutParams.width = it.animatedValue as Int
                thumb.layoutParams = layoutParams
            }
        }

        val heightAnimation = ValueAnimator.ofInt(thumb.height, checkHeight.toInt()).apply {
            addUpdateListener {
                val layoutParams = thumb.layoutParams
                layoutParams.height = it.animatedValue as Int
                thumb.layoutParams = layoutParams
            }
        }

        // The thumb was set to alpha 0 above, so this fades the check image in while the done fill
        // fades out.
        val thumbTextAnimation = ObjectAnimator.ofFloat(thumb, "alpha", 0f, 1f)
        val doneAnimation = ObjectAnimator.ofFloat(doneLayout, "alpha", 1f, 0f)

        // Runs after all five animators end, so onActive fires only once the check has settled at
        // the right end.
        val s = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isLocked = true

                    onActiveListener?.onActive()
                }
            })
        }

        // No duration is set, so each animator runs for the default ValueAnimator duration.
        s.playTogether(
            positionAnimation,
            widthAnimation,
            heightAnimation,
            thumbTextAnimation,
            doneAnimation
        )

        s.start()
    }

    /**
     * Sizes the fill to the thumb's right edge; a thumb at x = 100 with width 150 gives a fill
     * 250px wide. It also shows the end icon again, which completeSwipe hides.
     */
    private fun showDoneBackground() {
        endIcon.visibility = View.VISIBLE
        doneLayout.apply {
            visibility = View.VISIBLE
            alpha = 1f
            layoutParams = LayoutParams(
                (thumb.x + thumb.width).toInt(), thumb.height
            )
        }
    }

    /**
     * Resolves a font resource id from a theme attribute and loads that font.
     */
    private fun loadFont(context: Context): Typeface? =
        ResourcesCompat.getFont(
            context, ThemeResolver.getAttrValue(
                context,
                StyleIds.swipeButtonFont
            )
        )

    /**
     * True when the touch lies right of the view's right edge; the event and the thumb share this
     * layout's coordinates because the thumb is a direct child.
     */
    private fun isTouchBeyond(event: MotionEvent, view: View): Boolean =
        event.x > view.x + view.width

    /**
     * Animates the thumb back to x = 0 over 200ms, calling showDoneBackground on each frame so the
     * fill shrinks with it. The action text fades back to full alpha from its current value, and
     * the fill is hidden when the animation ends.
     */
    private fun resetSwipe() {
        val positionAnimator = ValueAnimator.ofFloat(thumb.x, 0f).apply {
            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener {
                val value = it.animatedValue as Float
                thumb.x = value
                showDoneBackground()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    doneLayout.visibility = View.GONE
                }
            })
        }

        val doneTextAnimation = ObjectAnimator.ofFloat(actionTextView, "alpha", 1f)
        positionAnimator.duration = 200

        val s = AnimatorSet()
        s.playTogether(doneTextAnimation, positionAnimator)
        s.start()
    }

    /**
     * While locked, returning false lets every event fall through without moving the thumb.
     */
    private fun getButtonTouchListener() = OnTouchListener { view, event ->
        if (isLocked) return@OnTouchListener false

        when (event.action) {
            // A press right of the thumb is refused, so the rest of that gesture never reaches
            // this listener; a press on or left of the thumb is taken and tells the activity
            // onToggled(false).
            MotionEvent.ACTION_DOWN -> {
                val touchBeyond = isTouchBeyond(event, thumb)
                if (touchBeyond) false else {
                    context.findActivity().let {
                        if (it is BooleanListener) it else null
                    }?.onToggled(false)
                    true
                }
            }

            // The thumb centres on the finger while the finger is more than half a thumb from both
            // edges. With width 600 and a 150px thumb, x = 200 puts the thumb at 125, and the text
            // alpha becomes 1 - 275 * 1.3 / 600 ≈ 0.40. The text reaches alpha 0 once the thumb's
            // right edge passes about 77% of the width.
            MotionEvent.ACTION_MOVE -> {
                if (touchOffset == 0f) touchOffset = thumb.x
                if (event.x > thumb.width / 2 && event.x + thumb.width / 2 < width) {
                    thumb.x = event.x - thumb.width / 2
                    val alphaValue = (thumb.x + thumb.width) * 1.3f / width
                    actionTextView.alpha = 1 - alphaValue
                    showDoneBackground()
                }
                // Near the right edge the thumb snaps flush right; near the left edge the check
                // below snaps it to 0.
                if (event.x + thumb.width / 2 > width && thumb.x + thumb.width / 2 < width) {
                    thumb.x = (width - thumb.width).toFloat()
                }
                if (event.x < thumb.width / 2) thumb.x = 0f
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                // The swipe counts as done once the thumb's right edge passes 90% of the width
                if (thumb.x + thumb.width > width * 0.9) {
                    // With width 600 and a 150px thumb, a release completes the swipe only when
                    // thumb.x is above 390.
                    isLocked = true
                    completeSwipe()
                } else {
                    resetSwipe()
                }

                // The activity receives onToggled(true) on every release, whether the swipe
                // completed or reset.
                context.findActivity().let {
                    if (it is BooleanListener) it else null
                }?.onToggled(true)

                true
            }

            else -> false
        }
    }

    /**
     * Does nothing unless the done text is visible, which happens only after completeSwipe or
     * setDone. It unlocks, animates the thumb home, restores the start image and size, and
     * reinstalls the drag listener that setDone replaced.
     */
    fun reset() {
        if (doneTextView.visibility == View.VISIBLE) {
            isLocked = false
            resetSwipe()
            doneTextView.visibility = View.INVISIBLE
            thumb.setImageDrawable(startDrawable)
            val params = LayoutParams(thumbWidth.toInt(), thumbHeight.toInt()).apply {
                addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            }
            thumb.layoutParams = params
            setOnTouchListener(getButtonTouchListener())
        }
    }

    /**
     * The work is posted to the view's queue and runs later on the UI thread, after pending
     * layout; the thumb position below depends on container.width. It neither sets isLocked nor
     * calls onActiveListener.
     */
    fun setDone() {
        post {
            doneTextView.apply {
                visibility = View.VISIBLE
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                    addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                }
                with(this@SwipeButton) {
                    visibility = View.VISIBLE
                    params.setMargins(AndroidUtils.dpToPxInt(9), 0, 0, 0)
                    doneTextView.layoutParams = params
                }
            }

            endIcon.visibility = View.GONE

            thumb.alpha = 1f
            actionTextView.alpha = 0f
            thumb.setImageDrawable(checkDrawable)
            val layoutParams = thumb.layoutParams
            layoutParams.width = checkWidth.toInt()
            layoutParams.height = checkHeight.toInt()
            thumb.layoutParams = layoutParams

            // Same end position as the completion animation, applied at once.
            val x = container.width - checkWidth
            thumb.x = x
            // A finished button ignores further touches until reset() is called
            setOnTouchListener { _, _ -> false }
        }
    }

    interface OnActiveListener {
        fun onActive()
    }

    interface Placeholder
}
