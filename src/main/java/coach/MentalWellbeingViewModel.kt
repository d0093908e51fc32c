/*
 * Builds the mental-wellbeing home screen from three observable sections: a score card, partner
 * programs and articles, all for the MENTAL_WELLBEING category. The score card joins the latest
 * score model with the assessment intent, so it is rebuilt whenever either source emits. The
 * injected use cases are set in init before refresh is called, and getSections reads them, so that
 * order must be kept.
 */
package coach

import android.app.Application
import android.content.Intent
import app.articles.sections.ArticlesDataSource
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.dashboard4.HomeViewModel
import app.di.factories.SubcomponentProvider
import app.calsania.GetCalsaNia
import app.calsania.CalsaNiaDomainModel
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Observable
import javax.inject.Inject
import listitem.UiModel
import subcategory.SubcategorySummaryUiModel

class MentalWellbeingViewModel(app: Application) : HomeViewModel(app) {

    @Inject
    lateinit var getCalsaNiaUseCase: GetCalsaNia

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    override fun getSections(): List<Observable<out List<UiModel?>>?>
        {
            // combineLatest emits only after both sources have emitted at least once. first()
            // throws on an empty items list, and that arrives as an error on this stream; the cast
            // fails the same way if the first item is another type.
            val calsaNiaSection = Observable.combineLatest(
                getCalsaNiaUseCase.invoke().map { it.items.first() as CalsaNiaDomainModel },
                assessmentIntentUseCase.assessmentIntentFor(Category.ASSESSMENT_MENTALWELLBEING).toObservable()
            ) { calsaNiaResult, intent -> buildCalsaNiaSections(calsaNiaResult, intent) }
            val articlesSectionUiObservable = buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.MENTAL_WELLBEING)
                .map { mapSubcategoryArticles(it) }
            return listOf(
                calsaNiaSection,
                loadPartnerPrograms(WellbeingCategory.MENTAL_WELLBEING),
                articlesSectionUiObservable
            )
        }

    /**
     * Maps the score to a string resource id through ScoreResolver; when no id is found, the
     * result is null rather than a string.
     */
    fun getString(score: Int?): String? {
        return ScoreResolver.getSelfControlScoreRes(score)?.let { getStringRes(it) }
    }

    private fun buildCalsaNiaSections(calsaNiaResult: CalsaNiaDomainModel, intent: OptionalValue<*>): List<UiModel?> {
        // A null score value yields an empty section. Without an assessment intent the card has
        // no link target.
        return if (calsaNiaResult.value == null) emptyList() else listOf(createCalsaNiaCard(calsaNiaResult, intent.value as Intent?))
    }

    /**
     * The subtitle from resolveString and the text from getString both come from the same score.
     * The intent is passed twice: once mapped to a link model and once raw, and it may be null.
     */
    private fun createCalsaNiaCard(calsaNiaResult: CalsaNiaDomainModel, intent: Intent?): UiModel {
        val mentalWellbeingScore = calsaNiaResult.value
        return SubcategorySummaryUiModel(
            DrawableIds.mentalWellbeingIcon,
            getStringRes(ResourceIdsPrimary.mentalWellbeingTitle),
            this.resolveString(mentalWellbeingScore),
            getString(mentalWellbeingScore),
            summaryAssessmentLinkMapper.map(intent, getApplication()),
            Category.ASSESSMENT_MENTALWELLBEING,
            intent
        )
    }

    /**
     * Injection must run before refresh, because the lateinit fields would otherwise throw when
     * read.
     */
    init {
        (app as SubcomponentProvider).subcomponent().injectProfile(this)
        this.refresh()
    }
}
