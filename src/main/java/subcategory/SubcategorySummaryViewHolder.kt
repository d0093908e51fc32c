/*
 * Binds a subcategory summary row. The title gets the score level appended as a tinted,
 * bold-italic link with an info icon, and tapping it passes the row's category to the callback. A
 * separate action text opens the model's intent. applyLinkStyle builds the link through appendIcon
 * and also configures the title view, while IconImageSpan measures and draws the icon. create
 * inflates the item layout for a parent.
 */
package subcategory

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.ui2.Boundary
import app.ui2.LinkTouchHandler
import app.ui2.enabledPressedColor
import app.ui2.setForegroundColor
import app.ui2.setTextWithDrawable
import app.ui2.setTypeface
import brand.BrandTheme
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.common.ui.customViews.AccurateWidthMultilineTextView

@SuppressWarnings("MagicNumber")
class SubcategorySummaryViewHolder(
    itemView: View,
    val onSubcategorySummaryClicked: (Category) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        model: SubcategorySummaryUiModel,
        brandManager: BrandTheme,
    ) {
        // The icon, title and feedback are set only when scoreLevel is non-null; otherwise this
        // call leaves those views untouched.
        model.scoreLevel?.let {
            itemView.findViewById<ImageView>(IdRes.subcategorySummaryIconIv).setImageResource(model.iconResId)
            val styledScoreLevel = applyLinkStyle(
                scoreLevel = SpannableString(model.scoreLevel),
                brand = brandManager,
            ) { onSubcategorySummaryClicked(model.category) }
            // The title reads as title, one space, then the styled score level with its icon slot.
            val spannableBuilder = SpannableStringBuilder(model.title)
                .append(" ")
                .append(styledScoreLevel)
            itemView.findViewById<AccurateWidthMultilineTextView>(IdRes.subcategorySummaryTitleTv).apply {
                setText(spannableBuilder, TextView.BufferType.SPANNABLE)
            }
            itemView.findViewById<TextView>(IdRes.subcategorySummaryFeedbackTv).text = model.feedback ?: ""
        }

        itemView.findViewById<TextView>(IdRes.subcategorySummaryActionTv).run {
            // An empty linkText hides the action. A non-empty one shows it, but the text and click
            // listener are set only if the arrow drawable resolves.
            if (model.linkText.isNotEmpty()) {
                visibility = View.VISIBLE
                ContextCompat.getDrawable(itemView.context, DrawableIds.ic_link_arrow)?.let {
                    setTextWithDrawable(
                        text = model.linkText,
                        drawable = it,
                        position = Boundary.END,
                    )
                    // The view's context is used as the Activity. A null intent, or any failure
                    // while starting it, is only logged.
                    setOnClickListener { view ->
                        (view.context as Activity?)?.let { activity ->
                            runCatching {
                                model.linkIntent?.let {
                                    activity.startActivity(model.linkIntent)
                                } ?: run { Logger2.logInfo("Intent is null, cannot start assessment activity") }
                            }.onFailure { error ->
                                Logger2.logInfo("Cannot start assessment activity: ${error.message}")
                            }
                        }
                    }
                }
            } else {
                visibility = View.GONE
                // Clearing the listener stops a hidden action from keeping a listener from an
                // earlier bind.
                setOnClickListener(null)
            }
        }
    }

    /**
     * Returns a new SpannableString made of the text, the string resource and a trailing space,
     * with that last character drawn as the tinted info icon. If the drawable is missing, the
     * input is returned unchanged. Building from a string template keeps the characters but drops
     * the input's spans.
     */
    private fun appendIcon(spannable: Spannable, @ColorInt color: Int): Spannable {
        return ContextCompat.getDrawable(itemView.context, DrawableIds.ic_info)?.let {
            val spaceCharSequence = itemView.context.getString(ResourceIdsPrimary.non_breaking_space)
            val spannedText = SpannableString("$spannable$spaceCharSequence ")
            // SRC_IN tints the icon with the color and keeps its shape. Bounds are set because
            // IconImageSpan draws and measures from them.
            it.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            spannedText.setSpan(
                IconImageSpan(it),
                spannedText.length - 1,
                spannedText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannedText
        } ?: spannable
    }

    /**
     * Styles the score level as a link in the theme link color and the bold-italic brand font, at
     * the title's text size. One touch span covers the whole text, icon included. It also sets the
     * title view's movement method and highlight color.
     */
    private fun applyLinkStyle(
        scoreLevel: Spannable,
        brand: BrandTheme,
        onClicked: () -> Unit,
    ): Spannable {
        val scoreLevelTextView = itemView.findViewById<TextView>(IdRes.subcategorySummaryTitleTv)
        val linkColor: Int = brand.getThemeColor(itemView.context, StyleIds.linkColor)
        val spannedLinkStyle = appendIcon(scoreLevel, linkColor)
        spannedLinkStyle.setForegroundColor(linkColor)
        val font: Typeface = Typeface.create(
            ResourcesCompat.getFont(
                itemView.context,
                brand.getAttrResId(itemView.context, StyleIds.brandBoldItalicFont),
            ),
            Typeface.NORMAL,
        )
        spannedLinkStyle.setTypeface(font, scoreLevelTextView.textSize, 0, spannedLinkStyle.length)
        spannedLinkStyle.setSpan(
            LinkTouchHandler.createSpan(
                normalColor = linkColor,
                pressedColor = scoreLevelTextView.linkTextColors.enabledPressedColor(
                    linkColor,
                ),
                onClick = { onClicked() },
            ),
            0,
            spannedLinkStyle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        // The same handler that made the span becomes the title's movement method. The transparent
        // highlight stops a selection color from showing behind the pressed link.
        scoreLevelTextView.movementMethod = LinkTouchHandler
        scoreLevelTextView.highlightColor = Color.TRANSPARENT
        return spannedLinkStyle
    }

    /**
     * Draws the icon with its top on the font ascent and widens the line metrics around the text's
     * vertical middle.
     */
    private class IconImageSpan(val infoDrawable: Drawable) : ImageSpan(infoDrawable) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            canvas.save()

            // This reduces to y plus ascent. For example, baseline 100, ascent -30 and descent 8
            // give 100 + 8 - 38 = 70.
            val transY = (
                y +
                    paint.fontMetricsInt.descent -
                    (paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent)
                )
            canvas.translate(x, transY.toFloat())
            infoDrawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fmi: Paint.FontMetricsInt?,
        ): Int {
            val drawable = infoDrawable
            val rect = drawable.bounds

            // For example, ascent -30 and descent 8 give centerY -11, so a 40-pixel icon gets
            // ascent -31 and bottom 9. The width is bounds.right, which is the intrinsic width.
            if (fmi != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = rect.height()
                val centerY = fmPaint.ascent + fontHeight / 2

                fmi.ascent = centerY - drHeight / 2
                fmi.top = fmi.ascent
                fmi.bottom = centerY + drHeight / 2
                fmi.descent = fmi.bottom
            }
            return rect.right
        }
    }

    /**
     * Inflates against the parent so its layout params apply, without attaching, because
     * RecyclerView adds item views itself.
     */
    companion object {
        fun create(
            parent: ViewGroup,
            onSubcategorySummaryClicked: (Category) -> Unit,
        ) = SubcategorySummaryViewHolder(
            itemView = LayoutInflater.from(parent.context).inflate(
                /* resource = */ DrawableRes2.subcategory_summary_item_layout,
                /* root = */ parent,
                /* attachToRoot = */ false,
            ),
            onSubcategorySummaryClicked = onSubcategorySummaryClicked,
        )
    }
}
