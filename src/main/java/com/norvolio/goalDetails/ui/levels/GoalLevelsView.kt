/*
 * Displays goal levels as a horizontal strip and keeps one level selected. setLevels builds a
 * fresh LevelsAdapter for each list, selects the first level, then scrolls to the item flagged
 * isScrollToMe once the view has had a layout pass. Tapping a level selects it and scrolls it to
 * the middle. selectedLevel is mirrored into the adapter, and each change is followed by
 * notifyDataSetChanged so the highlight redraws.
 */
package com.norvolio.goalDetails.ui.levels

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import goalsui.R
import app.levels.ui.LevelsAdapter
import app.goals4.GoalLevelUiModel

class GoalLevelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val levelsRecyclerView: RecyclerView
    var selectedLevel: Int? = null

    /**
     * Scrolls so the target item ends up centred instead of just visible. With a box from 0 to
     * 1000 and a view from 800 to 1000, the centres are 500 and 900, giving -400. snapPreference
     * is ignored.
     */
    class CenteringSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Aligns the center of the view with the center of the box
        override fun calculateDtToFit(
            viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
        ): Int {
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2

            return boxCenter - viewCenter
        }
    }

    /**
     * One scroller is reused for every scroll, with targetPosition set just before each
     * startSmoothScroll.
     */
    private val smoothScroller: RecyclerView.SmoothScroller

    init {
        inflate(context, R.layout.view_goal_levels, this)
        levelsRecyclerView = findViewById(R.id.levelsHorizontalRv)

        // The layout must give the RecyclerView a LinearLayoutManager, since the cast depends on
        // it. The orientation is forced to horizontal here.
        val layoutManager = levelsRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        smoothScroller = CenteringSmoothScroller(levelsRecyclerView.context)
    }

    private fun postScrollToSelected(
        levelUiModels: List<GoalLevelUiModel>,
        adapter: LevelsAdapter
    ) {
        // Deferred until the newly attached adapter has been laid out, so the smooth scroll has
        // items to measure.
        post {
            scrollToSelectedLevel(levelUiModels, adapter)
        }
    }

    private fun scrollToSelectedLevel(
        levelUiModels: List<GoalLevelUiModel>,
        adapter: LevelsAdapter
    ) {
        val pos = levelUiModels.indexOfFirst { it.isScrollToMe }
        // If no item is flagged, nothing changes and the first level stays selected.
        if (pos != -1) {
            smoothScroller.targetPosition = pos
            levelsRecyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            selectedLevel = levelUiModels.getOrNull(pos)?.level ?: selectedLevel
            adapter.selectedLevel = selectedLevel
            adapter.notifyDataSetChanged()
        }
    }

    fun setLevels(levelUiModels: List<GoalLevelUiModel>) {
        val levelsAdapter = LevelsAdapter()
        // The handler captures this call's list. A later setLevels installs a new adapter with its
        // own handler.
        levelsAdapter.onLevelClicked = { level ->
            selectedLevel = level
            levelsAdapter.selectedLevel = selectedLevel
            levelsAdapter.notifyDataSetChanged()
            val pos = levelUiModels.indexOfFirst {
                it.level == selectedLevel
            }
            smoothScroller.targetPosition = pos
            levelsRecyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }
        // The label shows only with two or more levels and is hidden for zero or one.
        findViewById<TextView>(R.id.levelsLabel).visibility =
            if (levelUiModels.size > 1) View.VISIBLE else GONE
        // Null for an empty list.
        selectedLevel = levelUiModels.firstOrNull()?.level
        levelsAdapter.items = levelUiModels
        levelsAdapter.selectedLevel = selectedLevel
        levelsRecyclerView.adapter = levelsAdapter
        levelsAdapter.notifyDataSetChanged()
        postScrollToSelected(levelUiModels, levelsAdapter)
    }
}
