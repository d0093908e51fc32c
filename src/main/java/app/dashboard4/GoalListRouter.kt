/*
 * A RecyclerView adapter whose view type for each item is viewTypeOf(item). Holder creation finds
 * the first item with that type and picks a holder by the item's class, and binding matches the
 * item's class again before casting the holder. The click handlers start as no-ops, and holders
 * get lambdas that read the handler fields when a tap happens, so a setter called later still
 * applies to holders that already exist. hostActivity must be set through attach before a
 * dashboard holder is created or a goal action is tapped, or the lateinit read throws.
 */
package app.dashboard4

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.articles.ui.ArticlesListUiModel
import app.cards.CardLinks
import app.core.IntentResolver
import app.dashboard5.DashboardUiModel
import app.diet2.DietUiModel
import app.diet2.DietViewHolder
import app.goals.card2.GoalCardViewHolder
import app.goals4.JoinedGoalUiModel
import app.goalstates.LimitedStateUiModel
import app.goalstates.ManageGoalsUiModel
import app.goalstates.NoGoalsUiModel
import app.imageloading.ImageLoader
import app.programs.ui.ProgramsCollectionUiModel
import app.subtitles.SubtitleItem
import app.ui.components.SleepSummaryUiModel
import app.ui.components.TitleWithButtonUiModel
import app.ui.holder.ActionHolder
import app.ui.holder.ActionRowHolder
import app.ui.holder.ProgressHolder
import app.ui.holder.TitleHolder
import app.ui2.Callback
import app.viewholder.ButtonItemViewHolder
import app.viewholder.CardItemViewHolder
import bramebex.ProgramSectionHolder
import brand.BrandTheme
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import dashboard.DashboardViewHolder
import listitem.ActionItem
import listitem.LinkItem
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import program.ui.CyvoTiaViewHolder
import subcategory.SubcategorySummaryUiModel
import subcategory.SubcategorySummaryViewHolder
import viewtype.viewTypeOf

/**
 * The list of a health-category screen (summary, goals, programs, articles...): picks a holder by
 * the class of each item and sends taps on programs, goals and the summary to the handlers the
 * screen sets. attach must be called before the list is shown.
 */
open class GoalListRouter(
    private val brandManager: BrandTheme,
    private val deeplinkingResolver: IntentResolver,
    private val imageDownloadService: ImageLoader,
    private val goalListActivityIntent: Intent
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read-only from outside; only submitList replaces it.
     */
    var items: List<UiModel> = emptyList()
        private set

    /**
     * Set by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var hostActivity: FragmentActivity
    private var rootActivityName: String? = null
    /**
     * Default no-op handlers, so taps before a setter is called do nothing.
     */
    private var onProgramClick: (String) -> Unit = {}
    private var onGoalClick: (String, String?) -> Unit = { _, _ -> }
    private var onGoalIdClick: (String, String?) -> Unit = { _, _ -> }
    private var onSubscoreClick: (Category) -> Unit = {}

    fun attach(activity: FragmentActivity) {
        hostActivity = activity
    }

    fun setRootActivityName(name: String) {
        rootActivityName = name
    }

    fun setOnProgramClick(action: (String) -> Unit) {
        onProgramClick = action
    }

    /** A catalog goal was tapped: its key and image. */
    fun setOnGoalClick(action: (String, String?) -> Unit) {
        onGoalClick = action
    }

    /** A joined goal was tapped: its id and image. */
    fun setOnGoalIdClick(action: (String, String?) -> Unit) {
        onGoalIdClick = action
    }

    fun setOnSubscoreClick(action: (Category) -> Unit) {
        onSubscoreClick = action
    }

    /**
     * No notify call is made here, so RecyclerView shows the new list only after the caller
     * notifies the adapter.
     */
    fun submitList(list: List<UiModel>) {
        items = list
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type is derived from the item alone, which lets onCreateViewHolder recover an item of
     * this type by searching the list.
     */
    override fun getItemViewType(position: Int): Int = viewTypeOf(items[position])

    /**
     * Opens the goals list, for the link's category when it names one.
     */
    private fun openGoals(action: CardLinks.Actions) {
        // The copy constructor is used so that the extra never lands on the shared template
        // intent.
        val intent = Intent(goalListActivityIntent)
        // Only a Link action with a non-null category adds the extra; any other action opens the
        // unfiltered goals list.
        if (action is CardLinks.Actions.Link && action.category != null) {
            intent.putExtra("category_type_key", action.category)
        }
        hostActivity.startActivity(intent)
    }

    /**
     * Taps on program sections and on article lists both go to onProgramClick. TitleItem has no
     * branch here and gets a TitleHolder through else. A JoinedGoalUiModel gets a
     * GoalCardViewHolder whose click passes its two values to the current onGoalIdClick.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first item of the matching class decides the holder; no match gives a title row.
        return when (items.firstOrNull { viewTypeOf(it) == viewType }) {
            is SpacingItem -> ProgressHolder.create(parent)
            is SubtitleItem -> SubtitleViewHolder.create(parent)
            is SubcategorySummaryUiModel -> SubcategorySummaryViewHolder.create(parent) { onSubscoreClick(it) }
            is ProgramsCollectionUiModel -> ProgramSectionHolder.create(parent, imageDownloadService) { onProgramClick(it) }
            is ArticlesListUiModel -> CyvoTiaViewHolder.create(parent, imageDownloadService) { onProgramClick(it) }
            is DietUiModel -> DietViewHolder.create(parent)
            is TitleWithButtonUiModel -> ButtonItemViewHolder.create(parent)
            is SleepSummaryUiModel -> CardItemViewHolder.create(parent)
            is DashboardUiModel -> DashboardViewHolder.create(parent, hostActivity)
            is JoinedGoalUiModel -> GoalCardViewHolder.create(parent, { goalId, title -> onGoalIdClick(goalId, title) }, brandManager)
            is LinkItem -> ActionRowHolder.create(parent)
            is ActionItem, is LimitedStateUiModel, is ManageGoalsUiModel, is NoGoalsUiModel -> ActionHolder.create(parent)
            else -> TitleHolder.create(parent)
        }
    }

    /**
     * An item class without a branch here is left unbound, even if else gave it a TitleHolder.
     * LimitedState, ManageGoals and NoGoals items share ActionHolder, and their tap opens the
     * goals list through openGoals. An ActionItem instead binds its own action.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of another kind than its item is left unbound.
        when (val item = items[position]) {
            is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
            is TitleItem -> (holder as? TitleHolder)?.titleView?.text = item.title
            is SubtitleItem -> (holder as? SubtitleViewHolder)?.subtitle?.text = item.subtitle
            is SubcategorySummaryUiModel -> (holder as? SubcategorySummaryViewHolder)?.bind(item, brandManager)
            is ProgramsCollectionUiModel -> (holder as? ProgramSectionHolder)?.bind(item)
            is ArticlesListUiModel -> (holder as? CyvoTiaViewHolder)?.bind(item)
            is DietUiModel -> (holder as? DietViewHolder)?.bind(item)
            is TitleWithButtonUiModel -> (holder as? ButtonItemViewHolder)?.bind(item)
            is SleepSummaryUiModel -> (holder as? CardItemViewHolder)?.bind(item)
            is DashboardUiModel -> (holder as? DashboardViewHolder)?.bind(item)
            is JoinedGoalUiModel -> (holder as? GoalCardViewHolder)?.bind(item, imageDownloadService)
            is LinkItem -> (holder as? ActionRowHolder)?.bind(item.title, item.link, deeplinkingResolver)
            is ActionItem -> (holder as? ActionHolder)?.bind(item.title, item.action)
            is LimitedStateUiModel -> (holder as? ActionHolder)?.bind(item.title) { openGoals(item.action) }
            is ManageGoalsUiModel -> (holder as? ActionHolder)?.bind(item.title) { openGoals(item.action) }
            is NoGoalsUiModel -> (holder as? ActionHolder)?.bind(item.description) { openGoals(item.action) }
        }
    }

    /**
     * Holders that implement Callback are told through onTriggered when their view is recycled;
     * other holders are unaffected.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
