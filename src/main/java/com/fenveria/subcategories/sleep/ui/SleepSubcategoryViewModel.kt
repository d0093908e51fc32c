/*
 * Builds the sleep subcategory screen's sections as RxJava streams of list items and turns clicks
 * on those items into one-shot navigation events. getSections returns five observables, and their
 * order sets the order of sections: score card, coach programs, partner programs, sleep summary,
 * articles. Summary items post a SleepDestination wrapped in OnceValue to navigationEvents, which
 * SleepSubcategoryActivity observes.
 */
package com.fenveria.subcategories.sleep.ui

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.articles.sections.ArticlesDataSource
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import app.common.OnceValue
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.ui.components.SleepSummaryUiModel
import app.ui.components.TitleWithButtonUiModel
import app.di.factories.SubcomponentProvider
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.goals4.GoalCategory
import app.goals7.ActiveGoalsUseCase
import javax.inject.Inject
import listitem.ActionItem
import listitem.UiModel
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import sleepscore.model.SleepScoreFooter
import sleepscore.model.SleepScoreValue
import sleepscore.model.SleepScoreTitle
import sleepscore.model.SleepScoreDomainModel
import app.dashboard.DashboardUseCase
import app.dashboard.SleepScoreUseCase
import app.dashboard4.HomeViewModel
import subcategory.SubcategorySummaryUiModel

class SleepSubcategoryViewModel(app: Application) : HomeViewModel(app) {

    @Inject
    lateinit var getSleepScoreUseCase: SleepScoreUseCase

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    @Inject
    lateinit var getSleepSummarySectionUseCase: DashboardUseCase

    @Inject
    lateinit var sleepTrackingUseCase: ActiveGoalsUseCase

    val navigationEvents = MutableLiveData<OnceValue<SleepNavigator.SleepDestination>>()

    /**
     * Injection runs before refresh() so the lateinit use cases are set before anything reads
     * them; reading an unset lateinit throws UninitializedPropertyAccessException, and the cast
     * throws if the Application is not a SubcomponentProvider.
     */
    init {
        (app as SubcomponentProvider).subcomponent().injectSleepDetail(this)
        refresh()
    }

    /**
     * The score feeds both the main text and the label from resolveScoreLabel; a null intent is
     * handed on to the link mapper and the card as is.
     */
    private fun buildSleepScoreCard(sleepResult: SleepScoreDomainModel, intent: Intent?): UiModel {
        return SubcategorySummaryUiModel(
            DrawableIds.sleep_score_icon,
            getStringRes(ResourceIdsPrimary.sleep_score_title),
            resolveString(sleepResult.value),
            resolveScoreLabel(sleepResult.value),
            summaryAssessmentLinkMapper.map(intent, getApplication<Application>()),
            Category.ASSESSMENT_SLEEP,
            intent
        )
    }

    /**
     * Returns null whenever ScoreResolver gives no resource id; otherwise it returns the string
     * for that id.
     */
    fun resolveScoreLabel(score: Int?): String? {
        val descriptionRes = ScoreResolver.getMultiScoreRes(score)
        return descriptionRes?.let { getStringRes(it) }
    }

    /**
     * combineLatest emits only after both the score and the assessment intent have emitted once,
     * then again on each new value from either. It takes the first item of the score collection,
     * so an empty collection throws NoSuchElementException.
     */
    override fun getSections(): List<Observable<List<UiModel>>> {
        val sectionUiModelObservable = Observable.combineLatest(
            getSleepScoreUseCase.invoke().map { it.items.first() as SleepScoreDomainModel },
            assessmentIntentUseCase.assessmentIntentFor(Category.ASSESSMENT_SLEEP)
                .toObservable()
        ) { sleepResult: SleepScoreDomainModel, intent: OptionalValue<Intent> ->
            if (sleepResult.value == null) {
                // A null score hides the card by emitting an empty section.
                emptyList()
            } else {
                listOf(buildSleepScoreCard(sleepResult, intent.value))
            }
        }
        val articlesSectionUiObservable =
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.SLEEP)
                .map<List<UiModel>> { domainModels ->
                    mapSubcategoryArticles(
                        domainModels
                    )
                }
        val sleepSummarySectionUiObservable = getSleepSummarySectionUseCase.invoke().map {
            buildSummarySections(it)
        }
        val coachProgramsObservable = loadCategoryGoals(GoalCategory.SLEEP)
        val partnerProgramsObservable = loadPartnerPrograms(WellbeingCategory.SLEEP)
        return listOf(
            sectionUiModelObservable,
            coachProgramsObservable,
            partnerProgramsObservable,
            sleepSummarySectionUiObservable,
            articlesSectionUiObservable
        )
    }

    /**
     * Maps each domain model by its type, keeping the input order: the title becomes a
     * manual-entry header, the value becomes a duration summary, and the footer becomes a
     * connections action. Each click lambda sets a new OnceValue on navigationEvents.
     */
    private fun buildSummarySections(sleepSummarySectionDomain: DomainModelCollection): List<UiModel> {
        val result: MutableList<UiModel> = ArrayList()
        for (domainModel in sleepSummarySectionDomain.items) {
            var uiModel: UiModel? = null
            if (domainModel is SleepScoreTitle) {
                uiModel = TitleWithButtonUiModel(
                    getStringRes(ResourceIdsPrimary.sleep_manual_entry_title),
                    getStringRes(ResourceIdsPrimary.sleep_manual_entry_button),
                    DrawableIds.sleep_manual_entry_icon,
                    { navigationEvents.setValue(OnceValue(SleepNavigator.SleepDestination.ManualEntryDestination)) }
                )
            } else if (domainModel is SleepScoreValue) {
                // The label is formatted only for a positive Long; a value of null or 0 shows the
                // empty-duration string instead.
                val durationLabel: String =
                    if (domainModel.value != null && domainModel.value as Long > 0) {
                        DateUtils2.formatDurationShort(getApplication<Application>(), domainModel.value as Long)
                    } else {
                        getStringRes(ResourceIdsPrimary.sleep_duration_empty)
                    }
                uiModel = SleepSummaryUiModel(
                    durationLabel,
                    { navigationEvents.setValue(OnceValue(SleepNavigator.SleepDestination.MeSleepDestination)) }
                )
            } else if (domainModel is SleepScoreFooter) {
                uiModel = ActionItem(
                    getStringRes(ResourceIdsPrimary.sleep_connections_action).capitalize(),
                    { navigationEvents.setValue(OnceValue(SleepNavigator.SleepDestination.ConnectionsDestination)) }
                )
            } else {
                // Unknown model types are logged and left out, so the section still builds from
                // the rest.
                Logger2.logInfo("Invalid sleep summary section domain model: $domainModel")
            }
            if (uiModel != null) {
                result.add(uiModel)
            }
        }
        return result
    }
}
