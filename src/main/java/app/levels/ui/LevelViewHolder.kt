/*
 * Binds one level row from a GoalLevelUiModel: title, icon, duration and markdown description,
 * plus the tags area. Clicks on the row pass only the model's level number to the callback given
 * at construction. The card's stroke is 2dp when the row's level equals selectedLevel and 0dp
 * otherwise. The title margins depend on whether tags ended up visible. bind looks up each view on
 * every call, and each property it sets gets a value in both branches, so a recycled row carries
 * nothing over from the item it showed before.
 */
package app.levels.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.goals.ui3.ViewIds
import app.goals.ui3.bindTags
import app.goals4.GoalLevelUiModel
import app.ui2.setMarkdownText
import com.google.android.material.card.MaterialCardView

class LevelViewHolder(
    view: View,
    private val onLevelClicked: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    private fun onRowClicked(uiModel: GoalLevelUiModel, view: View) {
        // The clicked view is not used; only the level number leaves this holder.
        onLevelClicked(uiModel.level)
    }

    fun bind(uiModel: GoalLevelUiModel, selectedLevel: Int?) {
        val levelDurationIv = itemView.findViewById<ImageView>(ViewIds.levelDurationIv)
        val llTitle = itemView.findViewById<LinearLayout>(ViewIds.llTitle)
        val iconLevelIv = itemView.findViewById<ImageView>(ViewIds.iconLevelIv)
        val levelTitleTv = itemView.findViewById<TextView>(ViewIds.levelTitleTv)
        val levelDurationTv = itemView.findViewById<TextView>(ViewIds.levelDurationTv)
        val levelDescriptionTv = itemView.findViewById<TextView>(ViewIds.levelDescriptionTv)
        val tagsLayout = itemView.findViewById<View>(ViewIds.tagsLayout)

        levelTitleTv.text = uiModel.levelTitle
        iconLevelIv.setImageDrawable(uiModel.levelTitleDrawable)

        levelDurationTv.text = uiModel.duration
        levelDescriptionTv.setMarkdownText(itemView.context, uiModel.levelDescription.orEmpty())

        itemView.setOnClickListener {
            onRowClicked(uiModel, it)
        }

        (itemView as? MaterialCardView)?.strokeWidth =
            if (selectedLevel != null && uiModel.level == selectedLevel) AndroidUtils.dpToPxInt(2) else AndroidUtils.dpToPxInt(
                0
            )

        // Reads back the duration text set above, so a null or empty duration hides its icon.
        levelDurationIv.visibility = if (levelDurationTv.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        bindTags(tagsLayout, uiModel.tags)


        // Must run after bindTags because it reads the tags layout's visibility; for example,
        // visible tags give the title 52dp on each side, otherwise 16dp. The cast throws if
        // llTitle's parent does not use LinearLayout params.
        val titleLps = llTitle.layoutParams as LinearLayout.LayoutParams
        if (tagsLayout.visibility == View.VISIBLE) {
            titleLps.marginStart = AndroidUtils.dpToPxInt(52)
            titleLps.marginEnd = AndroidUtils.dpToPxInt(52)
        } else {
            titleLps.marginStart = AndroidUtils.dpToPxInt(16)
            titleLps.marginEnd = AndroidUtils.dpToPxInt(16)
        }
    }
}
