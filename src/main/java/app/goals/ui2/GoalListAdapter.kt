/*
 * Extends a list router so that goal summary rows and articles-list rows get their own view
 * holders and click handlers, leaving every other item to the base class. The handlers are
 * captured when a holder is created, so they should be assigned before the list first draws.
 */
package app.goals.ui2

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articles.ui.ArticlesListUiModel
import viewtype.viewTypeOf
import app.core.IntentResolver
import app.dashboard4.GoalListRouter
import app.imageloading.ImageLoader
import app.score.ObveVelSummaryUiModel
import app.score.ObveVelSummaryViewHolder
import brand.BrandTheme
import program.ui.CyvoTiaViewHolder

class GoalListAdapter(
    private val brandManager: BrandTheme,
    private val deeplinkingResolver: IntentResolver,
    private val imageDownloadService: ImageLoader,
    private val goalListActivityIntent: Intent
) : GoalListRouter(brandManager, deeplinkingResolver, imageDownloadService, goalListActivityIntent) {

    /**
     * Both handlers default to no-ops, so a tap that arrives before a handler is assigned does
     * nothing.
     */
    var goalItemClickHandler: (ObveVelSummaryUiModel) -> Unit = {}
    var otherItemClickHandler: (String) -> Unit = {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val item = items[pos]
        // If the holder is not an ObveVelSummaryViewHolder, the safe cast skips binding instead of
        // throwing.
        when (item) {
            is ObveVelSummaryUiModel -> (holder as? ObveVelSummaryViewHolder)?.bind(item, brandManager)
            else -> super.onBindViewHolder(holder, pos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is traced back to the first item in items with that type. A type with no
        // matching item, or an item of another kind, falls through to the base class.
        return when (items.firstOrNull { viewTypeOf(it) == viewType }) {
            is ObveVelSummaryUiModel -> ObveVelSummaryViewHolder.create(parent, goalItemClickHandler)
            is ArticlesListUiModel -> CyvoTiaViewHolder.create(parent, imageDownloadService, otherItemClickHandler)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
