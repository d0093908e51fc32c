/*
 * Builds the nutrition screen as a list of reactive sections: a score summary, nutrition goals, a
 * diet-choice row, partner programs and articles. The score section pairs the latest score with
 * the nutrition assessment intent. Each diet row keeps its label in its own LiveData and opens a
 * picker dialog. A different pick is converted to a domain value and saved, and the label is then
 * updated from the saved result on the main thread. The use cases are injected in init before
 * refresh() is called.
 */
package app.nutrition.diet

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.articles.sections.ArticlesDataSource
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.dashboard4.HomeViewModel
import app.di.factories.SubcomponentProvider
import app.diet.CustomDiet
import app.diet.DietOptionsUseCase
import app.diet.DietSelectionUseCase
import app.diet.DietaryItem
import app.diet.TitleSectionItem
import app.diet2.DietUiModel
import app.domain.DomainModelCollection
import app.goals4.GoalCategory
import app.nutrition.NutritionScoreDomainModel
import app.nutrition.NutritionScoreSource
import app.programs.model.WellbeingCategory
import app.resources.R
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import diet.DietOptionLabels
import javax.inject.Inject
import listitem.TitleItem
import listitem.UiModel
import subcategory.SubcategorySummaryUiModel

internal class NutritionScoreViewModel(app: Application) : HomeViewModel(app) {
    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource
    @Inject
    lateinit var getNutritionScoreUseCase: NutritionScoreSource
    @Inject
    lateinit var buildDietOptionsSectionUseCase: DietOptionsUseCase
    @Inject
    lateinit var saveDietOptionsUseCase: DietSelectionUseCase

    /**
     * Injection has to come before refresh(), because the lateinit use cases below would still be
     * unset if that call reached them.
     */
    init {
        (app as SubcomponentProvider).subcomponent().injectSurvey(this)
        refresh()
    }

    /**
     * Each entry is an Observable of rows. The score section uses combineLatest, so it emits only
     * after both sources have emitted, and again whenever either one emits.
     */
    override fun getSections(): List<io.reactivex.Observable<List<UiModel>>>
        = listOf(
            io.reactivex.Observable.combineLatest(
                getNutritionScoreUseCase.invoke(),
                assessmentIntentUseCase.assessmentIntentFor(Category.ASSESSMENT_NUTRITION).toObservable()
            ) { nutritionScoreResult: NutritionScoreDomainModel, intent: OptionalValue<Intent> ->
                if (nutritionScoreResult.value == null) {
                    // A score with a null value gives this section no rows, and the assessment
                    // intent is ignored.
                    emptyList<UiModel>()
                } else listOf(
                    createNutritionScoreUiModel(
                        nutritionScoreResult,
                        intent.value,
                    )
                )
            },
            loadCategoryGoals(GoalCategory.NUTRITION),
            buildDietOptionsSectionUseCase.invoke().map {
                // Turns the diet options collection into rows; the mapping is the same on every
                // emission.
                buildSectionItems(it)
            },
            loadPartnerPrograms(WellbeingCategory.NUTRITION),
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.NUTRITION).map {
                mapSubcategoryArticles(it)
            },
        )

    /**
     * Items are mapped by type. A TitleSectionItem becomes a title, a CustomDiet is labelled with
     * toUiValue(diet), and a DietaryItem with selectLabelFor(item). mapNotNull drops any other
     * type.
     */
    private fun buildSectionItems(section: DomainModelCollection): List<UiModel> {
        return section.items.mapNotNull { item ->
            when (item) {
                is TitleSectionItem -> TitleItem(getStringRes(R.string.diet_options_popup_title))
                is CustomDiet -> {
                    val dietOptionsMapper = DietOptionLabels(getApplication<Application>())
                    // The dialog writes to this same LiveData, so a save changes the label shown
                    // in this row.
                    val dietLiveData = MutableLiveData<String?>(dietOptionsMapper.toUiValue(item.diet))
                    DietUiModel(dietLiveData) { context ->
                        showDietOptionsDialog(
                            dietLiveData,
                            context
                        )
                    }
                }

                is DietaryItem -> {
                    val dietOptionsMapper = DietOptionLabels(getApplication<Application>())
                    val dietLiveData = MutableLiveData<String?>(dietOptionsMapper.selectLabelFor(item))
                    DietUiModel(dietLiveData) { context ->
                        showDietOptionsDialog(
                            dietLiveData,
                            context
                        )
                    }
                }
                else -> null
            }
        }
    }

    private fun createNutritionScoreUiModel(
        nutritionScore: NutritionScoreDomainModel,
        intent: Intent?,
    ): UiModel {
        // The score value is used twice: as the displayed string and, through resolveTitle, as the
        // rating title.
        return SubcategorySummaryUiModel(
            R.drawable.ic_nutrition,
            getStringRes(R.string.nutrition_score),
            resolveString(nutritionScore.value),
            resolveTitle(nutritionScore.value),
            summaryAssessmentLinkMapper.map(intent, getApplication<Application>()),
            Category.ASSESSMENT_NUTRITION,
            intent,
        )
    }

    /**
     * Returns null when ScoreResolver gives no resource id for the score; otherwise it returns the
     * resolved string.
     */
    fun resolveTitle(score: Int?): String? {
        return ScoreResolver.getHeartScoreRes(score)?.let {
            getStringRes(it)
        }
    }

    private fun showDietOptionsDialog(
        dietLiveData: MutableLiveData<String?>,
        uiContext: Context
    ) {
        // Labels come from the dialog's context, so the compared and saved strings match the list
        // the user sees.
        val dietOptionsMapper = DietOptionLabels(uiContext)
        // The click index `which` points into this array, so its order decides which label each
        // row of the dialog stands for.
        val dialogItems =
            arrayOf(
                dietOptionsMapper.pescatarianLabel,
                dietOptionsMapper.veganLabel,
                dietOptionsMapper.vegetarianLabel,
                dietOptionsMapper.noneLabel
            )
        val title = uiContext.getString(R.string.diet_options_popup_title).capitalize()
        // A snapshot taken when the dialog opens; the pick is compared with this value, not with
        // any later one.
        val selectedItem = dietLiveData.value
        AlertDialog.Builder(uiContext, R.style.AlertDialogTheme)
            .setTitle(title)
            .setItems(
                dialogItems
            ) { _: DialogInterface, which: Int ->
                val selectedOption = dialogItems[which]
                // Only persist when the user picked a different diet than the current one
                if (selectedOption != selectedItem) {
                    // Turns the chosen label back into the domain diet value before saving.
                    val diet = dietOptionsMapper.toDomainValue(selectedOption)
                    // The label changes only if the first item of the result is a CustomDiet with
                    // a non-null diet; otherwise it stays as it was. Errors are logged and leave
                    // the label unchanged. The subscription is tracked in disposables.
                    disposables.add(
                        saveDietOptionsUseCase.selectDiet(diet)
                            .observeOn(app.async.AndroidSchedulers.mainThread()).subscribe({
                                (it.items.firstOrNull() as? CustomDiet)?.diet
                                    ?.let { diet ->
                                        dietLiveData.value = dietOptionsMapper.toUiValue(diet)
                                    }
                            }, { Logger2.logException(it) })
                    )
                }
            }
            .show()
    }
}
