/*
 * Shows a row of checkable frequency chips inside a RecyclerView item and reports which frequency
 * the user picks. bind rebuilds the chip group from a FrequencyFilterUiModel and uses createChip
 * to style each chip from BrandTheme colors and tag it with its frequency key. Each chip's checked
 * listener goes through onChipChecked, which maps the tag back to a frequency and calls the
 * supplied callback. selectedFrequency on the holder remembers the last reported value, so repeat
 * checks are filtered out.
 */
package app.campaign.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.dpToPx
import app.common.dpToPxInt
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.StyleRes
import app.deeplink3.ViewIds
import app.points.ui.FrequencyFilterUiModel
import app.points.ui.FrequencyUiModel
import app.resources.StyleIds
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class FilterChipsViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object FilterChipsFactory {
        /**
         * Inflates with attachToRoot false, since RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): FilterChipsViewHolder {
            return FilterChipsViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.filterChips, parent, false))
        }
    }

    private val frequencyChipGroup = view.findViewById<ChipGroup>(ViewIds.filterFrequencyChipGroup)

    /**
     * Last frequency passed to the callback; bind never resets it, so it carries over when the
     * holder is rebound.
     */
    private var selectedFrequency: FrequencyUiModel? = null

    fun bind(brandManager: BrandTheme, uiModel: FrequencyFilterUiModel, onChipClicked: (FrequencyUiModel?) -> Unit) {

        if (uiModel.frequencies.isNotEmpty()) {
            // Clears chips from an earlier bind so a recycled holder does not show them twice.
            frequencyChipGroup.removeAllViews()
            frequencyChipGroup.visibility = View.VISIBLE

            uiModel.frequencies.forEach { campaignFrequency ->
                val context = itemView.context
                val chip = createChip(context, brandManager, campaignFrequency)

                // The active chip is checked before its listener is set below, so restoring the
                // selection does not trigger onChipClicked.
                if (uiModel.activeFrequency.key == campaignFrequency.key) {
                    chip.isChecked = true
                }

                chip.setOnCheckedChangeListener { _, isChecked ->
                    onChipChecked(uiModel, this, onChipClicked, chip, isChecked)
                }

                frequencyChipGroup.addView(chip)
            }
        } else {
            // With no frequencies the group is only hidden, and chips from a previous bind stay
            // inside it.
            frequencyChipGroup.visibility = View.GONE
        }
    }

    private fun onChipChecked(uiModel: FrequencyFilterUiModel, holder: FilterChipsViewHolder, onChipClicked: (FrequencyUiModel?) -> Unit, chip: Chip, isChecked: Boolean) {
        // The chip's tag holds the frequency key set in createChip; if no frequency has that key,
        // the result is null.
        val unfilteredFrequency: FrequencyUiModel? = uiModel.frequencies
            .find {
                it.key == chip.tag as String
            }
        // Unchecking a chip reports nothing, and checking the selected frequency again fires no
        // second callback.
        if (isChecked && unfilteredFrequency != holder.selectedFrequency) {
            onChipClicked(unfilteredFrequency)
            holder.selectedFrequency = unfilteredFrequency
        }
    }

    private fun createChip(context: Context, brandManager: BrandTheme, campaignFrequency: FrequencyUiModel): Chip {
        val backgroundColor = brandManager.getThemeColor(context, StyleIds.chipBackgroundColor)
        val colors = intArrayOf(
            brandManager.getThemeColor(context, StyleIds.chipCheckedStrokeColor),
            brandManager.getThemeColor(context, StyleIds.chipStrokeColor),
            backgroundColor
        )

        // States are matched in order: a chip that is both checked and enabled takes the first
        // color, and the empty set matches every other state, giving the plain stroke color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
            intArrayOf()
        )

        val chipStrokeColors = colors

        val myList = ColorStateList(states, chipStrokeColors)
        val chipAccessibilityLabel = TemplateFormatter.format(context.getString(StringRes.campaignFrequencyLabel), Pair(
            "frequency", campaignFrequency.text ?: ""
        ))

        return Chip(context).apply {
            setTextAppearance(StyleRes.chipTextAppearance)
            // Checked text uses the theme color; any other state keeps currentTextColor, which
            // already reflects the text appearance set on the previous line.
            setTextColor(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(brandManager.getThemeColor(context, StyleIds.chipCheckedTextColor), currentTextColor)
            ))
            text = campaignFrequency.text
            contentDescription = chipAccessibilityLabel
            textStartPadding = 15f.dpToPx()
            textEndPadding = 15f.dpToPx()
            elevation = 0f.dpToPx()
            val chipParam = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only the end margin is non-zero, spacing adjacent chips 5dp apart.
            chipParam.setMargins(0.dpToPxInt(), 0.dpToPxInt(), 5.dpToPxInt(), 0.dpToPxInt())
            layoutParams = chipParam
            chipBackgroundColor = ColorStateList.valueOf(backgroundColor)
            chipStrokeColor = myList
            chipStrokeWidth = 2f.dpToPx()
            isCheckable = true
            isCheckedIconVisible = false
            tag = campaignFrequency.key
        }
    }
}
