/*
 * Builds the self-control screen as a list of observable sections and lets the user set their
 * smoking status. getSections joins the indulgences score with the self-control assessment intent
 * into one summary item, then adds goals, partner programs, the smoking habits cards and articles.
 * Each smoking card owns a MutableLiveData label. Tapping a card opens a two-choice dialog. A
 * changed answer is saved through SmokingHabitsUpdater, and the label is updated from the saved
 * result.
 */
package ui.smoking

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.articles.sections.ArticlesDataSource
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.dashboard4.HomeViewModel
import app.di.factories.SubcomponentProvider
import app.domain.DomainModelCollection
import app.goals.card.CardUiModel
import app.goals4.GoalCategory
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.resources.ResourceIdsSecondary
import app.smoking.GetSmokingHabits
import app.smoking.SmokingHeaderItem
import app.smoking.SmokingStatusItem
import app.smoking.SmokingUnknownItem
import app.smoking.SmokingHabitsUpdater
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import indulgences.IndulgencesUseCase
import indulgences.TrackerItemHolder
import io.reactivex.Observable
import app.async.AndroidSchedulers
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import listitem.TitleItem
import subcategory.SubcategorySummaryUiModel

class SmokingHabitsViewModel(app: Application): HomeViewModel(app) {

    @Inject
    lateinit var getIndulgencesScoreUseCase: IndulgencesUseCase

    @Inject
    lateinit var buildSmokingHabitsSectionUseCase: GetSmokingHabits

    @Inject
    lateinit var saveSmokingHabitsUseCase: SmokingHabitsUpdater

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    init {
        (app as SubcomponentProvider).subcomponent().injectFeed(this)
        // Injection runs first so the lateinit use cases are set before refresh() is called.
        refresh()
    }

    /**
     * combineLatest emits only after both the score and the intent have emitted once, then again
     * whenever either emits, rebuilding the summary each time.
     */
    @SuppressLint("CheckResult")
    override fun getSections() = listOf(
        Observable.combineLatest(
            getIndulgencesScoreUseCase(),
            getAssessmentIntentUseCase.assessmentIntentFor(
                Category.ASSESSMENT_SELFCONTROL
            ).toObservable(),
            BiFunction { scoreResult: TrackerItemHolder, score: OptionalValue<Intent?> ->
                buildScoreItems(scoreResult, score)
            }),
        loadCategoryGoals(GoalCategory.SELF_CONTROL),
        loadPartnerPrograms(WellbeingCategory.SELF_CONTROL),
        buildSmokingHabitsSectionUseCase()
            .map { section -> buildSectionItems(section) },
        buildSubcategoryArticlesSectionUseCase(WellbeingCategory.SELF_CONTROL)
            .map { articles -> mapSubcategoryArticles(articles) }
    )

    // The score item is shown only once a score is available
    private fun buildScoreItems(scoreResult: TrackerItemHolder, score: OptionalValue<Intent?>) =
        scoreResult.score?.let {
            // A null score yields an empty list, so the summary section renders nothing; a score
            // of 70 yields one item.
            listOf(createScoreItem(scoreResult, score.value))
        } ?: listOf()

    /**
     * Returns null when ScoreResolver has no resource for the score, including a null score.
     */
    fun categoryLabel(score: Int?) = ScoreResolver.getSelfControlScoreRes(score)?.let {
        getStringRes(it)
    }

    /**
     * The score value, its category label and the mapped assessment link all come from the same
     * scoreResult, so they stay consistent for one emission.
     */
    private fun createScoreItem(
        scoreResult: TrackerItemHolder,
        intent: Intent?
    ) = SubcategorySummaryUiModel(
        DrawableIds.ic_self_control,
        getStringRes(ResourceIdsPrimary.self_control_title),
        resolveString(scoreResult.score),
        categoryLabel(scoreResult.score),
        summaryAssessmentLinkMapper.map(
            intent,
            getApplication()
        ),
        Category.ASSESSMENT_SELFCONTROL,
        intent
    )

    /**
     * Each domain item becomes one UI item in the same order; an unrecognized item type throws and
     * fails the section's stream.
     */
    private fun buildSectionItems(section: DomainModelCollection) =
        section.items.map {
            when(it) {
                is SmokingHeaderItem -> TitleItem(
                    getStringRes(ResourceIdsPrimary.smoking_habits_title)
                )
                is SmokingUnknownItem -> {
                    // The unknown card starts with the "value not set" text, so any dialog choice
                    // differs from it and gets saved.
                    val data = MutableLiveData(
                        getStringRes(ResourceIdsPrimary.value_not_set)
                    )
                    // The click lambda receives a Context, which is passed to the dialog as the
                    // activity context.
                    CardUiModel(data) {
                        showSmokingDialog(data, it)
                    }
                }
                is SmokingStatusItem -> {
                    val data = MutableLiveData(
                        smokingLabel(it.smoking)
                    )
                    CardUiModel(data) {
                        showSmokingDialog(data, it)
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }


    /**
     * The dialog writes back into the same LiveData that the card shows, so a successful save
     * updates that card in place.
     */
    private fun showSmokingDialog(
        data: MutableLiveData<String>,
        activityContext: Context
    ) {
        // Index 0 is smoker and index 1 is non-smoker; the saved flag depends on this order
        // through smokerValue.
        val values =
            arrayOf(
                activityContext.getString(ResourceIdsPrimary.smoking_habits_smoker),
                activityContext.getString(ResourceIdsPrimary.smoking_habits_non_smoker)
            )
        val smokerValue = values[0]

        AlertDialog.Builder(activityContext, ResourceIdsSecondary.AlertDialogTheme)
            .setTitle(ResourceIdsPrimary.smoking_habits_title)
            .setItems(values) { di, i ->
                // Save only when the selection differs from the current value
                if (values[i] != data.value) {
                    // Picking "non-smoker" while the label reads smoker saves false. The result is
                    // observed on the main thread because setting LiveData.value must happen
                    // there. The subscription goes into disposables; on error it is logged and the
                    // label keeps its old text.
                    disposables.add(saveSmokingHabitsUseCase.observeSmokingHabits(values[i]== smokerValue)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            (result.items.firstOrNull() as? SmokingStatusItem)?.let {
                                // The label changes only when the first returned item is a
                                // SmokingStatusItem; otherwise it stays as it was.
                                data.value = smokingLabel(it.smoking)
                            }
                        }, { e -> Logger2.logException(e) }))
                }
            }
            .show()
    }

    /**
     * Maps the boolean to its label text; this same text is what the dialog compares against to
     * skip unchanged choices.
     */
    private fun smokingLabel(smoking: Boolean): String=
        getStringRes(
            if (smoking) ResourceIdsPrimary.smoking_habits_smoker else ResourceIdsPrimary.smoking_habits_non_smoker
        )
}
