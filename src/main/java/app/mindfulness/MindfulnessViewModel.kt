/*
 * Supplies the mindfulness screen of the home view model as a list of section streams. These are
 * the score card joined with the mindfulness assessment intent, the category goals, the partner
 * programs, the available programs and the subcategory articles. The use cases are lateinit fields
 * filled by the application's subcomponent in init, and that injection must come before refresh.
 * Available program cards are ranked by descending importance and numbered from one.
 */
package app.mindfulness

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.articles.sections.ArticlesDataSource
import app.dashboard4.HomeViewModel
import app.di.factories.SubcomponentProvider
import app.domain.DomainModelCollection
import app.features.AvailableProgramsInteractor
import app.features.NoOpTag
import app.features.ProgramSection
import app.features.VideoProgramDomainModel
import app.goals4.GoalCategory
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.ui2.TemplateFormatter
import app.garnoto.ui.VideoProgramUiModel
import app.garnoto.ui.GarnoToUiModel
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import javax.inject.Inject
import listitem.TitleItem
import listitem.UiModel
import mindfulness.MindfulnessScoreDomainModel
import mindfulness.MindfulnessScoreProvider
import subcategory.SubcategorySummaryUiModel

class MindfulnessViewModel(app: Application) : HomeViewModel(app) {

    @Inject
    lateinit var getMindfulnessScoreUseCase: MindfulnessScoreProvider

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    @Inject
    lateinit var buildAvailableCyvoTiaUseCase: AvailableProgramsInteractor

    /**
     * combineLatest emits a score section only after both the score stream and the intent stream
     * have emitted, and again whenever either emits a new value.
     */
    override fun getSections(): List<Observable<*>>
        = listOf(
            Observable.combineLatest(
                getMindfulnessScoreUseCase.invoke(),
                assessmentIntentUseCase.assessmentIntentFor(Category.ASSESSMENT_MINDFULNESS).toObservable()
            ) { scoreResult, intent -> toScoreSection(scoreResult, intent) },
            loadCategoryGoals(GoalCategory.MINDFULNESS),
            loadPartnerPrograms(WellbeingCategory.MINDFULNESS),
            buildAvailableCyvoTiaUseCase.observePrograms(Category.MINDFULNESS)
                .map { buildAvailablePrograms(it) },
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.MINDFULNESS)
                .map { mapSubcategoryArticles(it) },
        )

    /**
     * A score with no value yields an empty section. Without an assessment intent the card has no
     * link target.
     */
    private fun toScoreSection(scoreResult: MindfulnessScoreDomainModel, intent: OptionalValue<*>): List<UiModel> =
        scoreResult.value
            ?.let { score -> listOf(buildScoreCard(scoreResult, intent.value as Intent?)) }
            ?: emptyList()

    /**
     * Each domain item is mapped on its own: NoOpTag becomes the section title, ProgramSection
     * becomes a card list, and anything else yields null so that mapNotNull drops it.
     */
    private fun buildAvailablePrograms(b: DomainModelCollection): List<UiModel> =
        b.items.mapNotNull {
            // Numbers are given after the sort, so the program with the highest importance is
            // filled into the template with count "1", the next with "2", and so on.
            when (it) {
                is NoOpTag -> TitleItem(getStringRes(ResourceIdsPrimary.availableProgramsTitle))
                is ProgramSection ->
                    GarnoToUiModel(
                        it.programs
                            .sortedWith(ProgramRankComparator())
                            .mapIndexed { index, program ->
                                VideoProgramUiModel(
                                    program.title,
                                    program.body,
                                    TemplateFormatter.format(
                                        getStringRes(ResourceIdsPrimary.programNumberTemplate),
                                        "count" to "${index + 1}"
                                    ),
                                    program.imageUri?.let { uri -> Uri.parse(uri) }
                                )
                            }
                    )
                else -> {
                    Logger2.logInfo("Invalid available programs section domain model: $it")
                    // Returning null removes the unknown item from the section instead of failing
                    // the whole stream.
                    null
                }
            }
        }


    /**
     * The same score value feeds both the resolved text and the formatted score, and the intent
     * goes both to the link mapper and to the card itself.
     */
    private fun buildScoreCard(c: MindfulnessScoreDomainModel, intent: Intent?): UiModel =
        SubcategorySummaryUiModel(
            DrawableIds.mindfulnessIcon,
            getStringRes(ResourceIdsPrimary.mindfulnessTitle),
            resolveString(c.value),
            formatScore(c.value),
            summaryAssessmentLinkMapper.map(intent, getApplication()),
            Category.ASSESSMENT_MINDFULNESS,
            intent
        )

    /**
     * Returns null when ScoreResolver has no string resource for the score, which includes a null
     * score if the resolver maps it to null.
     */
    fun formatScore(score: Int?): String? =
        ScoreResolver.getMentalWellbeingScoreRes(score)?.let { getStringRes(it) }

    init {
        (app as SubcomponentProvider).subcomponent().injectDataSource(this)
        // Injection has to finish first, because reading a lateinit field before it is set throws.
        refresh()
    }

    // Orders programs by descending importance.
    private class ProgramRankComparator : Comparator<VideoProgramDomainModel> {
        /**
         * The arguments are swapped to sort in descending order, so importance 5 sorts before
         * importance 2.
         */
        override fun compare(o1: VideoProgramDomainModel, o2: VideoProgramDomainModel): Int =
            compareValues(o2.importance, o1.importance)
    }
}
