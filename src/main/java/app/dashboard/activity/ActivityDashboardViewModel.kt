/*
 * Builds the activity dashboard as a list of independent section streams: a score card, category
 * goals, partner programs, metric tiles, connected trackers and articles. Each stream emits the UI
 * models for one section. Injection runs first in init because getSections reads the lateinit
 * use-case fields, and these throw if read before they are assigned. Clicks on metric tiles go
 * through ArticleOpener to DashboardPresenter.
 */
package app.dashboard.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import app.articles.sections.ArticlesDataSource
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import dashboard.score.ActivityScore
import dashboard.score.ActivityScoreProvider
import dashboard.score.DashboardScoreProvider
import app.dashboard4.HomeViewModel
import app.dashboard5.DashboardPresenter
import app.dashboard5.DashboardUiModel
import app.dashboard5.toUiModel
import app.di.factories.SubcomponentProvider
import app.goals4.GoalCategory
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.trackers.collection.TrackerCollectionSingle
import app.metric.value.MetricValue
import app.metric.value.TrackerItemHolder
import app.trackers.ui.TrackerSectionMapper
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.OptionalValue
import javax.inject.Inject
import listitem.UiModel
import subcategory.SubcategorySummaryUiModel

class ActivityDashboardViewModel(app: Application) : HomeViewModel(app) {

    @Inject
    lateinit var getActivityScoreUseCase: ActivityScoreProvider
    @Inject
    lateinit var getActivitySubcategoryDashboardUseCase: DashboardScoreProvider
    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    @Inject
    lateinit var getConnectedTrackersUseCase: TrackerCollectionSingle

    /**
     * Inject before refresh(), so the use cases exist by the time anything reads them.
     */
    init {
        (app as SubcomponentProvider).subcomponent().injectTrend(this)
        refresh()
    }

    /**
     * Each list entry is one section. combineLatest emits only after both the score and the
     * assessment intent have emitted at least once. When the score value is null, that section
     * emits an empty list, which hides the card.
     */
    override fun getSections(): List<Observable<out List<*>>> =
        listOf(
            Observable.combineLatest(getActivityScoreUseCase().map { it as ActivityScore }, assessmentIntentSource.assessmentIntentFor(Category.ASSESSMENT_ACTIVITY).toObservable(),
                    { activityScore: ActivityScore, intent: OptionalValue<Intent> ->
                        if (activityScore.value == null) emptyList<UiModel>() else listOf(buildActivityScoreCard(activityScore, intent.value)) }),
            loadCategoryGoals(GoalCategory.ACTIVITY),
            loadPartnerPrograms(WellbeingCategory.ACTIVITY),
            getActivitySubcategoryDashboardUseCase().map { buildDashboardItems(it as TrackerItemHolder) },
            getConnectedTrackersUseCase().map { TrackerSectionMapper(getApplication<Application>()).toSectionItems(it) },
            buildSubcategoryArticlesSectionUseCase(WellbeingCategory.ACTIVITY).map { mapSubcategoryArticles(it) }
        )

    /**
     * Keeps only MetricValue entries from the holder and drops anything else. The tiles are
     * wrapped in a single DashboardUiModel titled with the section title, so this section always
     * has exactly one item, even when it has no tiles.
     */
    private fun buildDashboardItems(c: TrackerItemHolder): List<UiModel> {
        return listOf(DashboardUiModel((c.metrics.filter { it is MetricValue }.map { (it as MetricValue).toUiModel(getApplication<Application>(), showChevron = true, useSpecialIcon = false,
                isDraggable = false, supportsDragToResize = false, action = ArticleOpener) }),
                ResourceIdsPrimary.dashboard_section_title, false))
    }

    /**
     * Click action shared by every metric tile. It launches the item screen only when an id was
     * resolved and ignores a null id.
     */
    private object ArticleOpener : Function2<Context, Int?, Unit> {
        override fun invoke(context: Context, resolvedHourId: Int?) {
            if (resolvedHourId != null){
                DashboardPresenter.launchItemActivity(context, resolvedHourId)
            }
        }
    }

    /**
     * Called only after the score value has been checked for null. The intent may still be null,
     * and it is passed both to the link mapper and to the card itself.
     */
    private fun buildActivityScoreCard(activityScore : ActivityScore, intent : Intent?): UiModel {
        return SubcategorySummaryUiModel(
                DrawableIds.activity_score_icon,
                getStringRes(ResourceIdsPrimary.page_lifestyleActivity_Score_title),
                resolveString(activityScore.value),
                formatActivityScore(activityScore.value),
                summaryAssessmentLinkMapper.map(intent, getApplication<Application>()),
                Category.ASSESSMENT_ACTIVITY, intent)
    }

    /**
     * Returns null when ScoreResolver has no string resource for the value. A null input goes
     * through the resolver unchanged.
     */
    fun formatActivityScore(value: Int?): String? {
        val activityScoreRes = ScoreResolver.getActivityScoreRes(value)
        return activityScoreRes?.let { getStringRes(it.toInt()) }
    }
}
