/*
 * Renders a horizontal row of checkable filter chips for points-history subcategories and reports
 * the checked set to a caller. bind builds one chip per subcategory through createChip, pre-checks
 * the active ones, then replaces the row's children. Each chip's checked listener keeps the
 * exclusive "all" chip and the single categories consistent, and checkOtherChips handles the
 * fall-back case. Each chip's click listener passes selectedCategories to the callback. A one-shot
 * layout listener fills each chip's accessibility description.
 */
package app.rewards.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.deeplink3.ChipStyleIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.history.HistoryFilterUiModel
import app.history.HistorySubCategoryTypeUiModel
import app.resources.StyleIds
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.google.android.material.chip.Chip
import ui.subcategory.SubCategoryTypeMapper

internal class CategoryFilterViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object Factory {
        /**
         * Inflates with attachToRoot false, since RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): CategoryFilterViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return CategoryFilterViewHolder(
                layoutInflater.inflate(
                    LayoutRes.pointsHistoryFilterItem,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Tag value that marks the exclusive "all" chip; it is compared against each chip's tag, which
     * bind sets to the subcategory name.
     */
    private val allTag: String = "all"

    private val filterHistoryChips: LinearLayout = view.findViewById(ViewIds.filterHistoryChips)
    private val filterScrollView: HorizontalScrollView = view.findViewById(ViewIds.filterHistoryScroll)

    /**
     * Builds one styled, checkable chip; size is the number of chips bind creates for the row and
     * drives the fall-back to "all" in the checked listener.
     */
    private fun createChip(
        context: Context,
        brandManager: BrandTheme,
        name: String,
        tag: String,
        size: Int
    ): Chip {
        val chip = Chip(context)
        chip.setTextAppearance(ChipStyleIds.textAppearance)
        chip.text = name
        chip.textStartPadding = AndroidUtils.dpToPx(15f)
        chip.textEndPadding = AndroidUtils.dpToPx(15f)
        chip.elevation = AndroidUtils.dpToPx(3f)

        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            AndroidUtils.dpToPxInt(0),
            AndroidUtils.dpToPxInt(0),
            AndroidUtils.dpToPxInt(5),
            AndroidUtils.dpToPxInt(0)
        )
        chip.layoutParams = params

        val backgroundColor = brandManager.getThemeColor(context, StyleIds.chipBackground)
        val checkedBackgroundColor = brandManager.getThemeColor(context, StyleIds.chipCheckedStroke)
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(checkedBackgroundColor, brandManager.getThemeColor(context, StyleIds.chipStroke), backgroundColor)
        )

        val wasCheckedTextColor = brandManager.getThemeColor(context, StyleIds.chipCheckedText)

        // The background is one flat color; only the stroke follows the checked state through
        // colorStateList.
        chip.setChipBackgroundColor(ColorStateList.valueOf(backgroundColor))
        chip.chipStrokeColor = colorStateList
        chip.chipStrokeWidth = AndroidUtils.dpToPx(2f)
        chip.elevation = AndroidUtils.dpToPx(0f)

        chip.isCheckable = true
        chip.isCheckedIconVisible = false
        chip.tag = tag

        // Checking "all" clears the single categories; checking a category clears "all",
        // and once nearly every category is checked the selection falls back to "all".
        chip.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                chip.setTextColor(wasCheckedTextColor)
                // When bind sets isChecked before the chip is added to the row, parent is still
                // null, so only the text color changes and no other chip is touched.
                val chipGroup = chip.parent as? ViewGroup
                chipGroup?.let { cg ->
                    var checkedCount = 0
                    for (view in cg.children) {
                        val currentChip = view as? Chip
                        currentChip?.let {
                            if (chip.tag == allTag) {
                                if (chip != currentChip) currentChip.isChecked = false
                            } else {
                                if (currentChip.tag == allTag) {
                                    currentChip.isChecked = false
                                }
                                // The "all" chip has already been unchecked above, so this count
                                // covers single categories only.
                                if (currentChip.isChecked) {
                                    checkedCount++
                                }
                                // The test sits inside the loop, so it fires as soon as the
                                // running count reaches size - 1. With size 4, checking a third
                                // category calls checkOtherChips, which checks "all"; the listener
                                // on "all" then clears the three categories.
                                if (checkedCount == size - 1) {
                                    checkOtherChips(chip)
                                }
                            }
                            currentChip.setTextAppearance(ChipStyleIds.textAppearance)
                        }
                    }
                }
            }
        }

        attachDescriptionListener(chip)

        return chip
    }

    /**
     * Collects checked chips in row order and maps each tag back to a subcategory. Unchecked chips
     * and non-Chip children yield null and are dropped, so an empty list means nothing is checked.
     */
    private fun selectedCategories(): List<HistorySubCategoryTypeUiModel> {
        return filterHistoryChips.children.mapNotNull { view ->
            if (view is Chip && view.isChecked) {
                view.tag.toString().let {
                    SubCategoryTypeMapper.fromName(it)
                }
            } else null
        }.toList()
    }

    /**
     * When given "all", checks every other chip; when given a category, checks only the "all"
     * chip, whose checked listener then clears the categories. Either way the row scrolls back to
     * its start.
     */
    private fun checkOtherChips(chip: Chip) {
        val chipGroup = chip.parent as? ViewGroup
        chipGroup?.let { cg ->
            for (view in cg.children) {
                val currentChip = view as? Chip
                currentChip?.let {
                    if (chip.tag == allTag) {
                        if (chip != currentChip) currentChip.isChecked = true
                    } else if (currentChip.tag == allTag) {
                        currentChip.isChecked = true
                    }
                    currentChip.setTextAppearance(ChipStyleIds.textAppearance)
                }
            }
        }
        filterScrollView.smoothScrollTo(0, 0)
    }

    /**
     * Defers the content description to the chip's first layout pass. The listener removes itself
     * first, so it runs once per chip and fills the filter label template with the chip's text.
     */
    private fun attachDescriptionListener(chip: Chip) {
        chip.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                chip.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val filter = TemplateFormatter.format(
                    chip.context.getString(StringRes.historyPointsFilterLabel),
                    "filter" to chip.text.toString()
                )
                chip.contentDescription = filter
            }
        })
    }

    fun bind(
        brandManager: BrandTheme,
        uiModel: HistoryFilterUiModel,
        onCategoryClicked: (List<HistorySubCategoryTypeUiModel>) -> Unit
    ) {
        // An empty list hides the row but leaves its previous chips in place.
        if (uiModel.subCategories.isNotEmpty()) {
            val subcategories = uiModel.subCategories

            val subcategoryChips = subcategories.map { subcategoryUiModel ->
                createChip(
                    itemView.context,
                    brandManager,
                    subcategoryUiModel.subcategoryLocalizedValue.orEmpty(),
                    subcategoryUiModel.subCategoryName,
                    uiModel.subCategories.size
                ).also { chip ->
                    uiModel.activeSubCategories.forEach {
                        if (it.subCategoryName == subcategoryUiModel.subCategoryName) {
                            chip.isChecked = true
                        }
                    }

                    // Chip toggles its checked state before the click listener runs, so
                    // selectedCategories already reflects the new selection, including any changes
                    // the checked listener cascaded.
                    chip.setOnClickListener {
                        onCategoryClicked(selectedCategories())
                    }
                }
            }.toList()

            // All chips are built before the old ones are removed, so the row is swapped in one
            // step on each bind.
            filterHistoryChips.removeAllViews()
            filterHistoryChips.isVisible = true
            subcategoryChips.forEach {
                filterHistoryChips.addView(it)
            }
        } else {
            filterHistoryChips.isVisible = false
        }
    }
}
