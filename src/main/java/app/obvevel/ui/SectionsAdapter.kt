/*
 * Shows a mixed list of section items in a RecyclerView by mapping each item's class to a matching
 * view holder. onCreateViewHolder matches the view type against AndroidUtils.classNameHashCode of
 * each item to find an item and build its holder. onBindViewHolder checks the item's class and
 * casts the holder to the expected type, binding nothing when the cast fails. Assigning items
 * recomputes useBrandColor, which the wheel rows read through resolveBrandColor for their header
 * colour. Callbacks, parentActivity, intent and wheelListener are set by the owner, and
 * parentActivity must be assigned before any row that reads it is created or bound.
 */
package app.obvevel.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import achievements.LatestAchievementUiModel
import achievements.LatestAchievementViewHolder
import achievements.UpcomingAchievementsUiModel
import achievements.UpcomingAchievementsViewHolder
import app.articles.ui.ArticlesListUiModel
import app.challenge.ChallengeBodyUiModel
import app.challenge.ChallengeBodyViewHolder
import app.challenge.ChallengeSectionItemUiModel
import app.challenge.ChallengeSectionViewHolder
import app.common.AndroidUtils
import app.core.IntentResolver
import app.dashboard5.DashboardUiModel
import app.goals.card2.GoalViewHolder2
import app.goals4.JoinedGoalUiModel
import app.healthscore7.HealthscoreComponentsViewHolder
import app.healthscore7.HealthscoreMeViewHolder
import app.healthscore8.HealthScoreModel2
import app.healthscore8.ScoreRangeModel
import app.imageloading.ImageLoader
import app.messages3.MessagesCarouselViewHolder
import app.programs.ui.BrowseProgramsUiModel
import app.sessions.EmptySessionsItemUiModel
import sessions.SessionListUiModel
import app.synctime.LastSyncTimeViewHolder
import app.synctime.TrackersLastSyncTimeUiModel
import app.ui.holder.ActionHolder
import app.ui.holder.ActionRowHolder
import app.ui.holder.ProgressHolder
import app.ui.holder.TitleHolder
import brand.BrandTheme
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.shared.features.sections.wheel.ui.AssessmentViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.ErrorViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelViewHolder
import dashboard.DashboardViewHolder
import fm.WheelLockedUiModel
import fm.WheelErrorUiModel
import fm.WheelUiModel
import design.Spacing
import design.ThemeAttrs
import listitem.ActionItem
import listitem.LinkItem
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import content.ButtonViewHolder
import content.MessageViewHolder
import content.NavigationActions
import content.ShowMoreViewHolder
import content.SpacerViewHolder
import contentmodel.ButtonUiModel
import ui.messages.MessageUiModel
import contentmodel.ShowMoreUiModel
import contentmodel.SpacerUiModel
import program.ui.CyvoTiaViewHolder
import ui.messages.MessagesCardUiModel
import ui.selritix.EmptySectionUiModel
import ui.viewholders.SelriTixActionViewHolder
import ui.viewholders.SelriTixSectionViewHolder
import valbedex.EmptyStateUiModel
import valbedex.TalroLixViewHolder

/**
 * The four constructor dependencies are not used directly; they are passed into holders, some when
 * a holder is created and others on every bind.
 */
abstract class SectionsAdapter(
        private val imageDownloadService: ImageLoader,
        private val deeplinkingResolver: IntentResolver,
        private val brandManager: BrandTheme,
        private val analytics: AnalyticsTracker) : BaseWellbeingListAdapter() {

    /**
     * Read only when a HealthscoreMeViewHolder is created, with an empty lambda used when null, so
     * reassigning it later does not reach holders that already exist.
     */
    var emptyAction: (() -> Unit)? = null
    /**
     * Passed to TalroLixViewHolder on every bind together with onItemLongTap, so a new value takes
     * effect the next time the row is bound.
     */
    var onItemTap: ((Any) -> Unit)? = null
    var onItemLongTap: ((Any) -> Unit)? = null
    /**
     * Handed to MessagesCarouselViewHolder on every bind, together with onPageTap.
     */
    var onSectionTap: ((Any) -> Unit)? = null
    var onPageTap: ((Any) -> Unit)? = null
    /**
     * Handed to GoalViewHolder2 only when it is created, as is onFooterTap, so later changes miss
     * existing holders.
     */
    var clickHandler: ((String, String?) -> Unit)? = null
    var onFooterTap: ((Any) -> Unit)? = null
    /**
     * Told when a row wants list scrolling (and pull-to-refresh) turned off or on again.
     */
    var scrollListener: app.common.BooleanListener? = null
    /**
     * Read when a DashboardViewHolder is created and in many bind branches, so reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var parentActivity: FragmentActivity

    /**
     * The current value is handed to CyvoTiaViewHolder when it is created, so reassigning
     * this later does not reach holders that already exist.
     */
    var onTextTap: (String) -> Unit = { }

    /**
     * Forwarded, possibly null, to ShowMoreViewHolder and to NavigationActions.open when a button
     * row is tapped.
     */
    var intent: Intent? = null
    /**
     * Never reassigned; passed as the title argument to the show-more, button navigation and
     * last-sync rows.
     */
    val title = ""

    /**
     * Starts true, which matches what computeEmptyState returns for the initial empty list.
     */
    private var useBrandColor = true

    /**
     * Overriding the base list lets each assignment refresh the brand colour decision.
     */
    override var items: List<listitem.UiModel> = emptyList()
        set(value) {
            // The backing field is stored first because computeEmptyState reads items and would
            // otherwise see the old list.
            field = value
            useBrandColor = computeEmptyState()
        }

    // The brand colour is only used when no empty state is shown and the messages card has no messages
    private fun computeEmptyState(): Boolean {
        // A single EmptyStateUiModel anywhere in the list is enough to switch headers to white.
        val emptyState = items.any { it is EmptyStateUiModel }
        // Only the first messages card is checked; any later ones are ignored.
        val messagesCard = items.filterIsInstance<MessagesCardUiModel>()
        // With no card, firstOrNull gives null and the elvis yields true. For example, a card
        // holding two messages gives false, so resolveBrandColor returns Color.WHITE.
        val cardIsEmpty = messagesCard.firstOrNull()?.messages?.isEmpty() ?: true
        return !emptyState && cardIsEmpty
    }

    /**
     * Returns a colour int: the theme's brandPrimary when useBrandColor holds, otherwise white.
     */
    protected fun resolveBrandColor(context: Context) = if (useBrandColor) {
        brandManager.getThemeColor(context, ThemeAttrs.brandPrimary)
    } else Color.WHITE

    /**
     * Passed to WheelViewHolder on every bind and may be null.
     */
    var wheelListener: WheelScreenLauncher? = null

    /**
     * The first matching branch wins. If the holder is of a different type, for example a
     * TitleHolder made by the fallback in onCreateViewHolder, the as? cast yields null and the row
     * keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is HealthScoreModel2) {
            (holder as? HealthscoreMeViewHolder)?.bind(item, imageDownloadService)
        } else if (item is ScoreRangeModel) {
            (holder as? HealthscoreComponentsViewHolder)?.bind(item)
        } else if (item is MessagesCardUiModel) {
            (holder as? MessagesCarouselViewHolder)?.bind(item, imageDownloadService, onSectionTap, onPageTap)
        } else if (item is EmptyStateUiModel) {
            (holder as? TalroLixViewHolder)?.bind(item, imageDownloadService, onItemTap, onItemLongTap)
        } else if (item is SpacingItem) {
            (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
        } else if (item is MessageUiModel) {
            (holder as? MessageViewHolder)?.bind(item, imageDownloadService, deeplinkingResolver)
        } else if (item is ShowMoreUiModel) {
            (holder as? ShowMoreViewHolder)?.bind(item, parentActivity, title, intent)
        } else if (item is ArticlesListUiModel) {
            (holder as? program.ui.CyvoTiaViewHolder)?.bind(item)
        } else if (item is app.dashboard5.DashboardUiModel) {
            (holder as? dashboard.DashboardViewHolder)?.bind(item)
        } else if (item is LinkItem) {
            (holder as? ActionRowHolder)?.bind(item.title, item.link, deeplinkingResolver)
        } else if (item is ChallengeSectionItemUiModel) {
            (holder as? ChallengeSectionViewHolder)?.bind(item, imageDownloadService, deeplinkingResolver)
        } else if (item is ChallengeBodyUiModel) {
            (holder as? ChallengeBodyViewHolder)?.bind(item, imageDownloadService)
        } else if (item is ButtonUiModel) {
            (holder as? ActionHolder)?.bind(item.title) {
                // Runs on tap, so parentActivity, title and intent are read at that moment rather
                // than at bind time.
                NavigationActions.open(parentActivity, title, item.link, intent)
            }
        } else if (item is ActionItem) {
            (holder as? ActionHolder)?.bind(item.title, item.action)
        } else if (item is LatestAchievementUiModel) {
            (holder as? LatestAchievementViewHolder)?.bind(item)
        } else if (item is UpcomingAchievementsUiModel) {
            (holder as? UpcomingAchievementsViewHolder)?.bind(item)
        } else if (item is WheelLockedUiModel) {
            (holder as? AssessmentViewHolder)?.apply {
                // The header colour is set after bind and recomputed on every bind, so a new items
                // list changes it once these rows are rebound.
                bind(parentActivity, brandManager, item.unlockIntent)
                setHeaderColor(resolveBrandColor(parentActivity))
            }
        } else if (item is WheelUiModel) {
            (holder as? WheelViewHolder)?.apply {
                // The wheel listener is read here on each bind, so assigning it after the first
                // bind still reaches the row when it is next bound.
                bind(parentActivity, item, brandManager, imageDownloadService, wheelListener)
                setHeaderColor(resolveBrandColor(parentActivity))
            }
        } else if (item is WheelErrorUiModel) {
            (holder as? ErrorViewHolder)?.apply {
                // The error row only gets the brand curve and header colour; none of the item's
                // data is bound.
                bindBrandCurve(brandManager)
                setHeaderColor(resolveBrandColor(parentActivity))
            }
        } else if (item is SessionListUiModel) {
            (holder as? SelriTixSectionViewHolder)?.bindSessions(item, brandManager, imageDownloadService, parentActivity)
        } else if (item is BrowseProgramsUiModel) {
            (holder as? ActionHolder)?.bind(item.title) { item.openProgramsList(parentActivity) }
        } else if (item is TitleItem) {
            (holder as? TitleHolder)?.titleView?.text = item.title
        } else if (item is EmptySessionsItemUiModel) {
            (holder as? SelriTixActionViewHolder)?.bind(parentActivity, item)
        } else if (item is TrackersLastSyncTimeUiModel) {
            (holder as? LastSyncTimeViewHolder)?.bind(item, false, parentActivity, title)
        } else if (item is JoinedGoalUiModel) {
            (holder as? GoalViewHolder2)?.bind(item, imageDownloadService)
        }
    }

    /**
     * Holders are created from an item found in the current list, so the search runs over the list
     * for each creation. Items of the same class share one view type and the first such item is
     * used. A classNameHashCode value with no matching item, or a class not listed below, falls
     * through to TitleHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the class name hash code of the item it was created for
        val predefined = items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }
        return when (predefined) {
            is HealthScoreModel2 -> HealthscoreMeViewHolder.create(parent, emptyAction ?: {})
            is ScoreRangeModel -> HealthscoreComponentsViewHolder.create(parent)
            is SpacingItem -> ProgressHolder.create(parent)
            is MessagesCardUiModel -> MessagesCarouselViewHolder.create(parent)
            is EmptyStateUiModel -> TalroLixViewHolder.create(parent)
            is MessageUiModel -> MessageViewHolder.create(parent).apply {
                // Colour and margins are fixed once at creation, so every message row is white
                // with the same horizontal and vertical spacing.
                color = Color.WHITE
                setMargins(Spacing.horizontal, Spacing.messageTop,
                        Spacing.horizontal, Spacing.messageBottom)
            }
            is ShowMoreUiModel -> ShowMoreViewHolder.create(parent).apply {
                // Show-more rows get the same white treatment, with link spacing instead of
                // message spacing.
                setColor(Color.WHITE)
                setMargins(Spacing.horizontal, Spacing.linkTop,
                        Spacing.horizontal, Spacing.linkBottom)
            }
            is ArticlesListUiModel -> program.ui.CyvoTiaViewHolder.create(parent, imageDownloadService,
                    onTextTap)
            is app.dashboard5.DashboardUiModel -> dashboard.DashboardViewHolder.Factory.create(parent, parentActivity)
            is listitem.LinkItem -> ActionRowHolder.create(parent)
            is listitem.ActionItem -> ActionHolder.create(parent)
            is ButtonUiModel -> ButtonViewHolder.create(parent)
            is ChallengeSectionItemUiModel -> ChallengeSectionViewHolder.create(parent)
            is ChallengeBodyUiModel -> ChallengeBodyViewHolder.create(parent)
            is LatestAchievementUiModel -> LatestAchievementViewHolder.create(parent, imageDownloadService)
            is UpcomingAchievementsUiModel -> UpcomingAchievementsViewHolder.create(parent, imageDownloadService)
            is WheelUiModel -> WheelViewHolder.create(parent)
            is WheelLockedUiModel -> AssessmentViewHolder.create(parent)
            is WheelErrorUiModel -> ErrorViewHolder.create(parent)
            is SessionListUiModel -> SelriTixSectionViewHolder.create(parent)
            is EmptySectionUiModel -> SelriTixSectionViewHolder.create(parent)
            is BrowseProgramsUiModel -> ActionHolder.create(parent)
            is EmptySessionsItemUiModel -> SelriTixActionViewHolder.create(parent)
            is TrackersLastSyncTimeUiModel -> LastSyncTimeViewHolder.create(parent)
            is SpacerUiModel -> SpacerViewHolder.create(parent)
            is JoinedGoalUiModel -> GoalViewHolder2.create(parent, clickHandler, onFooterTap, brandManager, analytics)
            else -> TitleHolder.create(parent)
        }
    }

    companion object
}
