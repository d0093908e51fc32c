/*
 * Builds and styles views from brand theme colors: a solid background, a single-choice checkable
 * chip, a half-transparent white veil, and a TextView filled from a markdown label. Chips from
 * createChip only keep one checked among sibling chips in the same parent, so they should share a
 * ViewGroup.
 */
package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.ralnoto.tracker.legacy.utils.logException
import markdown.BoldMarkdown
import markdown.ItalicMarkdown
import markdown.HtmlRenderer
import markdown.MarkdownSpan
import app.resources.ResourceIdsSecondary
import app.resources.StyleIds
import app.common.dpToPx
import app.common.dpToPxInt
import brand.BrandTheme

fun View.setBackgroundBrandColor(brandManager: BrandTheme, themeId: Int) {
    background = ColorDrawable(brandManager.getThemeColor(context, themeId))
}

fun createChip(context: Context, brandManager: BrandTheme, chipIcon: Drawable?, text: String): Chip {
    val chip = Chip(context)

    chip.setTextAppearance(ResourceIdsSecondary.chipTextAppearance)
    chip.text = text
    chip.chipIcon = chipIcon
    chip.iconStartPadding = dpToPx(4F)
    chip.textStartPadding = dpToPx(4F)
    chip.elevation = dpToPx(3F)

    val layoutParams = ViewGroup.MarginLayoutParams(-2, -2)
    layoutParams.setMargins(
        dpToPxInt(0), dpToPxInt(0), dpToPxInt(0), 0
    )
    chip.layoutParams = layoutParams

    val chipBgColorChecked = brandManager.getThemeColor(context, StyleIds.chipCheckedBackgroundColor)
    val chipBgColorUnchecked = brandManager.getThemeColor(context, StyleIds.chipBackgroundColor)
    val chipTextColorChecked = brandManager.getThemeColor(context, StyleIds.chipCheckedTextColor)

    // State lists use the first matching entry, so the checked color must come before the empty
    // set, which matches every state and acts as the unchecked fallback.
    chip.chipBackgroundColor = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        ),
        intArrayOf(
            chipBgColorChecked, chipBgColorUnchecked
        )
    )
    chip.isCheckable = true
    chip.isCheckedIconVisible = false
    // Checking a chip sets its checked text color, unchecks every other Chip under the same parent
    // and reapplies their base text appearance; unchecking reapplies this chip's base appearance.
    chip.setOnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            chip.setTextColor(chipTextColorChecked)
            (chip.parent as? ViewGroup)?.children?.forEach { otherChip ->
                if (otherChip is Chip && chip != otherChip) {
                    otherChip.isChecked = false

                    otherChip.setTextAppearance(ResourceIdsSecondary.chipTextAppearance)
                }
            }
        } else {
            chip.setTextAppearance(ResourceIdsSecondary.chipTextAppearance)
        }
    }

    return chip
}

fun View.setDimmedForeground() {
    // 127 of 255 leaves the white layer about half opaque.
    val alpha = 127
    foreground = ColorDrawable(Color.WHITE).apply { this.alpha = alpha }
}

fun applyMarkdown(tv: TextView, markdown: HtmlRenderer, additionalAction: () -> Unit) = with(tv) {
    try {
        HtmlRenderer.appendMarkdown(
            this,
            markdown.label,
            false,
            { _, _ -> false },
            object : MarkdownSpan() {
                override fun onClick(widget: View) {}
            }
        )
    } catch (e: Exception) {
        // On failure the view is left empty and no click listener is set.
        e.logException()
        this.text = ""

        return@with
    }

    // Dropping the movement method and flattening to a String removes the renderer's spans and
    // link handling, so the click below handles the whole view.
    this.movementMethod = null
    this.text = this.text.toString()

    BoldMarkdown.apply(this)
    ItalicMarkdown.apply(this)

    // A tap anywhere passes the markdown to the renderer's link listener, then runs
    // additionalAction.
    this.setOnClickListener { view ->
        HtmlRenderer.createClickListener().onLinkClick(view, markdown)
        additionalAction()
    }
}
