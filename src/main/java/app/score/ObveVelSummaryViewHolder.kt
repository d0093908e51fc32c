/*
 * Binds an ObveVelSummaryUiModel into a RecyclerView row. bind builds a title whose link-coloured
 * score phrase ends in an info icon and reports the model through onSubcategorySummaryClicked. It
 * also fills the three learn-more bodies and the score label, and wires the learn-more toggle and
 * the badge, which opens the questions activity. The collapsible section is driven by a
 * LearnMoreController that gets its height from measureLearnMoreHeight. Because holders are
 * recycled, bind reapplies listeners, tints and visibility on each call.
 */
package app.score

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui2.LinkTouchHandler
import app.ui2.TemplateFormatter
import app.ui2.enabledPressedColor
import app.ui2.setForegroundColor
import app.ui2.setTypeface
import brand.BrandTheme
import com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity
import resources.R
import sections.LearnMoreController

class ObveVelSummaryViewHolder(
    view: View,
    val onSubcategorySummaryClicked: (ObveVelSummaryUiModel) -> Unit
) : RecyclerView.ViewHolder(view) {
    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the item view itself; parent only
         * supplies the layout params.
         */
        fun create(
            parent: ViewGroup,
            onSubcategorySummaryClicked: (ObveVelSummaryUiModel) -> Unit
        ): ObveVelSummaryViewHolder =
            ObveVelSummaryViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.financial_wellbeing_summary_item_layout,
                    parent,
                    false
                ), onSubcategorySummaryClicked
            )

        /**
         * Adds line height times line count plus top margin for each body; params that are not
         * MarginLayoutParams add no margin. Bodies of 3, 2 and 1 lines at 20 px with 8 px margins
         * give 68 + 48 + 28 = 144. lineCount is 0 until a TextView has a layout, so the result
         * depends on when the controller asks.
         */
        private fun measureLearnMoreHeight(holder: ObveVelSummaryViewHolder): Int {
            return holder.learnMoreInfoBody1Tv.lineHeight * holder.learnMoreInfoBody1Tv.lineCount +
                    ((holder.learnMoreInfoBody1Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    holder.learnMoreInfoBody2Tv.lineHeight * holder.learnMoreInfoBody2Tv.lineCount +
                    ((holder.learnMoreInfoBody2Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    holder.learnMoreInfoBody3Tv.lineHeight * holder.learnMoreInfoBody3Tv.lineCount +
                    ((holder.learnMoreInfoBody3Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        }

        private fun onLearnMoreClicked(holder: ObveVelSummaryViewHolder, view: View) {
            holder.learnMoreController.toggle()
        }

        private fun onQuestionsClicked(view: View) {
            view.context.startActivity(ObveVelQuestionsActivity.createIntent(view.context))
        }
    }

    private val scoreBadgeTv = view.findViewById<TextView>(R.id.score_badge)
    private val financialSummaryTitleTv = view.findViewById<TextView>(R.id.financial_summary_title)
    private val scoreLabelTv = view.findViewById<TextView>(R.id.score_label)
    private val learnMoreTv = view.findViewById<TextView>(R.id.learn_more)
    private val learnMoreArrowIv = view.findViewById<ImageView>(R.id.learn_more_arrow)
    private val learnMoreContainerCl = view.findViewById<ConstraintLayout>(R.id.learn_more_container)
    private val learnMoreInfoBody1Tv = view.findViewById<TextView>(R.id.learn_more_info_body_1)
    private val learnMoreInfoBody2Tv = view.findViewById<TextView>(R.id.learn_more_info_body_2)
    private val learnMoreInfoBody3Tv = view.findViewById<TextView>(R.id.learn_more_info_body_3)

    /**
     * Either drawable may be null; bind tints both with the learn-more text colour.
     */
    private val arrowDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_up)
    private val arrowDownDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_down)
    /**
     * Declared after the views and drawables it captures, because Kotlin property initializers run
     * top to bottom. The height is passed as a lambda, so it is measured whenever the controller
     * calls it.
     */
    private val learnMoreController = LearnMoreController(
        context = itemView.context,
        containerView = learnMoreContainerCl,
        arrowView = learnMoreArrowIv,
        arrowUpDrawable = arrowDrawable,
        arrowDownDrawable = arrowDownDrawable,
        measureHeight = { measureLearnMoreHeight(this) }
    )

    /**
     * Builds new text from the input, the non_breaking_space string and a space, with an ImageSpan
     * drawing the tinted info icon over that final space. String interpolation copies only
     * characters, so spans on the input are not carried over. If the drawable cannot be loaded,
     * the input comes back unchanged.
     */
    private fun appendInfoIcon(spannable: Spannable, color: Int): Spannable {
        val infoDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_info)
        if (infoDrawable != null) {
            val textWithIcon = "${itemView.context.getString(R.string.non_breaking_space)} "
            val spannableWithIcon = SpannableString("$spannable$textWithIcon")

            // SRC_IN recolours the icon's opaque pixels to the given colour; the intrinsic bounds
            // set next also give the width that getSize reports.
            infoDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
            infoDrawable.setBounds(0, 0, infoDrawable.intrinsicWidth, infoDrawable.intrinsicHeight)

            spannableWithIcon.setSpan(
                object : ImageSpan(infoDrawable) {
                    override fun draw(
                        canvas: Canvas, text: CharSequence,
                        start: Int, end: Int,
                        x: Float, top: Int, y: Int, bottom: Int,
                        paint: Paint
                    ) {
                        canvas.save()

                        val fontMetricsInt = paint.fontMetricsInt
                        // Reduces to y + ascent, so the icon's top sits on the ascent line: y 100,
                        // ascent -30, descent 8 gives 100 + 8 - 38 = 70.
                        val transY = y + fontMetricsInt.descent - (fontMetricsInt.descent - fontMetricsInt.ascent)
                        canvas.translate(x, transY.toFloat())
                        infoDrawable.draw(canvas)

                        canvas.restore()
                    }

                    override fun getSize(
                        paint: Paint,
                        text: CharSequence,
                        start: Int,
                        end: Int,
                        fontMetricsInt: Paint.FontMetricsInt?
                    ): Int {
                        val rect = infoDrawable.bounds

                        // Centre the icon vertically on the text line
                        if (fontMetricsInt != null) {
                            val paintFontMetricsInt = paint.fontMetricsInt
                            val fontHeight =
                                paintFontMetricsInt.descent - paintFontMetricsInt.ascent
                            val drHeight = rect.height()
                            // With ascent -30 and descent 8, fontHeight is 38 and centerY is -11;
                            // a 24 px icon then gets ascent and top -23, bottom and descent 1.
                            val centerY = paintFontMetricsInt.ascent + fontHeight / 2
                            fontMetricsInt.ascent = centerY - drHeight / 2
                            fontMetricsInt.top = fontMetricsInt.ascent
                            fontMetricsInt.bottom = centerY + drHeight / 2
                            fontMetricsInt.descent = fontMetricsInt.bottom
                        }

                        // Bounds start at 0, so right equals the icon width.
                        return rect.right
                    }
                },
                spannableWithIcon.length - 1,
                spannableWithIcon.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableWithIcon
        }
        return spannable
    }

    /**
     * Colours the text and icon with the theme's link_color and sets the brand bold italic font at
     * the title's text size over the whole text. It then adds a LinkTouchHandler span with normal
     * and pressed colours, passing onAction as its callback.
     */
    private fun buildClickableText(
        spannable: Spannable,
        brandManager: BrandTheme,
        onAction: () -> Unit
    ): Spannable {
        val color = brandManager.getThemeColor(itemView.context, R.attr.link_color)
        val spannableWithColor = appendInfoIcon(spannable, color)

        spannableWithColor.setForegroundColor(color)
        spannableWithColor.setTypeface(
            Typeface.create(
                ResourcesCompat.getFont(
                    itemView.context,
                    brandManager.getAttrResId(itemView.context, R.attr.brand_bold_italic_font)
                ),
                Typeface.NORMAL
            ), financialSummaryTitleTv.textSize,
            0, spannableWithColor.length
        )
        spannableWithColor.setSpan(
            LinkTouchHandler.createSpan(
                color,
                financialSummaryTitleTv.linkTextColors.enabledPressedColor(
                    color
                ),
                { onAction() }
            ), 0, spannableWithColor.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The movement method routes touches to the span, and the transparent highlight hides the
        // selection colour on press; both are set on the title view on each call.
        financialSummaryTitleTv.movementMethod = LinkTouchHandler
        financialSummaryTitleTv.highlightColor = Color.TRANSPARENT

        return spannableWithColor
    }

    /**
     * When hidden, the container is also forced to zero height and full opacity, so a recycled
     * holder left expanded does not keep its open state.
     */
    private fun setLearnMoreVisible(visible: Boolean) {
        val visibilityState = if (visible) View.VISIBLE else View.GONE
        learnMoreTv.visibility = visibilityState
        learnMoreArrowIv.visibility = visibilityState
        learnMoreInfoBody1Tv.visibility = visibilityState
        learnMoreInfoBody2Tv.visibility = visibilityState
        learnMoreInfoBody3Tv.visibility = visibilityState

        if (!visible) {
            learnMoreContainerCl.alpha = 1f
            val layoutParams = learnMoreContainerCl.layoutParams
            layoutParams.height = 0
            learnMoreContainerCl.layoutParams = layoutParams
        }
    }

    private fun bindFinancialScoreText(
        model: ObveVelSummaryUiModel,
        brandManager: BrandTheme
    ) {
        // Runs only when iconForScore returns a resource id; otherwise the title keeps its
        // previous text. The result is the title string, a space, then the clickable phrase with
        // its icon.
        ScoreMapper.iconForScore(model.obveVelScore)?.let {
            val spannable = buildClickableText(
                SpannableString(itemView.context.getString(it)),
                brandManager
            ) { onSubcategorySummaryClicked(model) }
            val builder = SpannableStringBuilder(itemView.context.getString(R.string.financial_summary_title))
                .append(" ")
                .append(spannable)
            financialSummaryTitleTv.setText(builder, TextView.BufferType.SPANNABLE)
        }
    }

    private fun bindInfoBody2() {
        val text = itemView.context.getString(R.string.financial_score_info_body_2)

        // The literal word "below" marks where the link text is inserted; without it the string is
        // shown as is.
        if (!text.contains("below")) {
            learnMoreInfoBody2Tv.text = text
        } else {
            // Replace the "below" placeholder and underline the inserted text
            val linkText = itemView.context.getString(R.string.financial_score_info_body_below)
            val replacedText = TemplateFormatter.format(text, "below" to linkText)
            // Length of the text before the first occurrence of linkText: for "Read more for
            // details" with linkText "more", split gives "Read " and " for details", so start is 5
            // and end is 9.
            val startIndex = replacedText.split(linkText)[0].length
            val endIndex = startIndex + linkText.length
            val span = SpannableString(replacedText)
            span.setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            learnMoreInfoBody2Tv.text = span
        }
    }

    private fun bindInfoBody3(model: ObveVelSummaryUiModel) {
        val text = learnMoreInfoBody3Tv.context.getString(R.string.financial_score_info_body_3)
        val span = SpannableString(text).apply {
            setSpan(
                StyleSpan(Typeface.ITALIC),
                0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        learnMoreInfoBody3Tv.text = span

        // The label changes only when labelForScore returns a resource id.
        ScoreMapper.labelForScore(model.obveVelScore)?.let {
            scoreLabelTv.text = itemView.context.getString(it)
        }
    }

    /**
     * Arrow tints follow the learn-more text colour at bind time. Visibility is applied last,
     * after all text and listeners are set.
     */
    fun bind(model: ObveVelSummaryUiModel, brandManager: BrandTheme) {
        arrowDrawable?.setTint(learnMoreTv.currentTextColor)
        arrowDownDrawable?.setTint(learnMoreTv.currentTextColor)

        bindFinancialScoreText(model, brandManager)
        bindInfoBody2()
        bindInfoBody3(model)
        this.learnMoreTv.setOnClickListener { ObveVelSummaryViewHolder.onLearnMoreClicked(this, it) }
        scoreBadgeTv.setOnClickListener { onQuestionsClicked(it) }
        setLearnMoreVisible(model.isLearnMoreVisible)
    }
}
