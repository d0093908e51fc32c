/*
 * Base view model for a home screen. Subclasses supply section observables. refresh() combines
 * them through listWithErrorStore and publishes the result on the main thread as one UI model list
 * in goalsLiveData. Queued error messages are flushed after each emission, and a health score
 * update starts after the first emission of each refresh. The protected helpers turn goal
 * categories, partner programs and subcategory articles into UI model lists for subclasses to use
 * as sections. Every subscription is held in disposables, which refresh and onCleared clear.
 */
package app.dashboard4

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.assessment.Fetcher
import app.cards.CardLinks
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.common.listWithErrorStore
import app.domain.DomainModelCollection
import app.goals4.GoalCategory
import app.goals5.GoalFlagModel
import app.goals5.GoalsCategoryModel
import app.activegoals.GoalsLimitModel
import app.goals7.ValueResolver
import app.placeholder.CatalogPlaceholderModel
import app.goalstates.LimitedStateUiModel
import app.goalstates.ManageGoalsUiModel
import app.goalstates.NoGoalsUiModel
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.pages.HealthscoreUpdateUseCase
import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory
import app.resources.R
import app.subtitles.SubtitleItem
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.Logger2
import catalog.model.CatalogGoalsPage
import app.goals.model.GoalProgressTargetModel
import goal.card.domain.NoGoalsCategoryModel
import goal.card.mapper.GoalCardsMapper
import goal.card.mapper.GoalCategoryMapper
import goal.card.mapper.GoalItemMapper
import app.goals4.AvailableGoalsUiModel
import categories.GoalCategoryType
import io.reactivex.Observable
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import listitem.CardUiModel
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import cyvotia.CyvoTiaInteractor
import ui.mapping.UiModelMapper
import ui.navigation.AssessmentTitleResolver

abstract class HomeViewModel(private val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var cyvoTiaUseCase: CyvoTiaInteractor

    @Inject
    lateinit var subcategoryArticleDomainUiModelsMapper: AppPreferences

    @Inject
    lateinit var updateHealthscoreUseCase: HealthscoreUpdateUseCase

    @Inject
    lateinit var summaryAssessmentLinkMapper: AssessmentTitleResolver

    @Inject
    lateinit var buildCategoryGoalsSectionUseCase: ValueResolver

    @Inject
    lateinit var getAssessmentIntentUseCase: Fetcher

    /** The assessment intent source, under the names the screens use for it. */
    val assessmentIntentUseCase: Fetcher get() = getAssessmentIntentUseCase
    val assessmentIntentSource: Fetcher get() = getAssessmentIntentUseCase

    /**
     * Ten placeholder spacers are shown before any data arrives. refresh compares the current
     * value against this list to tell whether real content has been published yet.
     */
    private val defaultGoalUiModels = List(10) { SpacingItem() }
    /**
     * Ten hidden spacers are published instead of an empty list when the sections produce no items
     * or the stream fails.
     */
    private val emptyGoalUiModels = List(10) { SpacingItem(visible = false) }
    val goalsLiveData = MutableLiveData<List<UiModel>>(defaultGoalUiModels)
    val errorMessages = ErrorMessageQueue()
    val disposables = CompositeDisposable()
    private val domainMapper = UiModelMapper(app)

    /**
     * Null entries are filtered out in refresh. The cast there treats every remaining observable
     * as emitting lists.
     */
    abstract fun getSections(): List<Observable<*>?>

    /** Marks [CardUiModel] items from the current UI models list as seen **/
    private fun markItemsSeen(): List<UiModel>? {
        // The CardUiModel instances are changed in place, and a new list with the same items is
        // returned, so assigning it notifies observers. The result is null when goalsLiveData has
        // no value.
        return goalsLiveData.value?.map {
            if (it is CardUiModel) it.isSeen = true
            it
        }
    }

    fun refresh() {
        // This uses list equality, so while the placeholder list is still shown, nothing is marked
        // as seen.
        if (goalsLiveData.value != defaultGoalUiModels) {
            goalsLiveData.value = markItemsSeen()
        }
        // Cancels the previous refresh's section and health score subscriptions before subscribing
        // again, so an older refresh can no longer write goalsLiveData.
        disposables.clear()
        var userUpdateDisposable: Disposable? = null
        // defer postpones calling updateHealthscoreUseCase until subscription, which only happens
        // inside the first successful emission below.
        val userDisposable = Observable.defer { updateHealthscoreUseCase() }
        // Each emission replaces the whole goals list, and an empty emission shows the hidden
        // spacers instead.
        val disposable = (getSections().filterNotNull() as List<Observable<List<*>>>).listWithErrorStore(errorMessages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newUiModels ->
                    goalsLiveData.value = if (newUiModels.isEmpty()) emptyGoalUiModels else newUiModels
                    // Delivers whatever is queued in errorMessages, which was passed to
                    // listWithErrorStore, right after the new list is published.
                    errorMessages.flush()
                    // the health score update is started only once per refresh
                    if (userUpdateDisposable == null) {
                        // userUpdateDisposable is local to this refresh, so later emissions skip
                        // this block. A failed update is only logged, and adding it to disposables
                        // lets the next refresh or onCleared cancel it.
                        userUpdateDisposable = userDisposable
                                .subscribe({ }, { error -> Logger2.logException(error) })
                        userUpdateDisposable?.let { disposables.add(it) }
                    }
                }, { error ->
                    Logger2.logException(error)
                    // After a stream error the list falls back to the hidden spacers, and the
                    // error is mapped to an error model that is queued and flushed at once.
                    goalsLiveData.value = emptyGoalUiModels
                    val errorModel = ErrorMessageMapper().toErrorModel(error)
                    errorMessages.enqueue(errorModel)
                    errorMessages.flush()
                })
        disposables.add(disposable)
    }

    internal fun resolveString(value: Int?): String? {
        // ScoreResolver picks a string resource id for the score. When it returns null, no string
        // is loaded and null is returned.
        return ScoreResolver.getPhysicalHealthScoreRes(value)?.let { getStringRes(it) }
    }

    protected fun getStringRes(resId: Int): String {
        return getApplication<Application>().getString(resId)
    }

    protected fun loadCategoryGoals(goalCategoryTypeUiModel: GoalCategory): Observable<List<UiModel>> {
        // A category with no domain equivalent gives Observable.empty(), which completes without
        // emitting, so the section adds no list.
        return GoalCategoryMapper.toDomainCategory(goalCategoryTypeUiModel)?.let { domainCategory ->
            buildCategoryGoalsSectionUseCase.resolve(domainCategory)
                    .map { goalsSection -> toUiModels(goalsSection) }
                    .toObservable()
        } ?: Observable.empty()
    }

    protected fun loadPartnerPrograms(programCategory: WellbeingCategory): Observable<List<UiModel>> {
        // Requests partner content for the single given category. Any failure is turned into an
        // empty list, so the error never reaches refresh's error handler.
        return cyvoTiaUseCase.loadPrograms(Pair(ContentKind.PARTNER, listOf(programCategory)))
                .toObservable()
                .map<List<UiModel>> { section ->
                    ArrayList<UiModel>().apply {
                        // Items the shared UiModelMapper maps to null are skipped.
                        section.items.forEach { domainModel ->
                            domainMapper.transform(domainModel)?.let { add(it) }
                        }
                    }
                }
                .onErrorReturn { emptyList() }
    }

    /**
     * Maps each section item by its type and keeps the section's order. Unhandled types and
     * mappers that return null add nothing.
     */
    private fun toUiModels(goalsSection: DomainModelCollection): List<UiModel> {
        return ArrayList<UiModel>().apply {
            goalsSection.items.forEach { domainModel ->
                val uiModel = when (domainModel) {
                    is GoalFlagModel -> TitleItem(app.getString(if (domainModel.enabled)
                        R.string.subcategory_available_goals_section_title
                    else R.string.subcategory_goals_section_title))
                    is CatalogPlaceholderModel -> SubtitleItem(app.getString(R.string.subcategory_available_goals_section_subtitle))
                    is GoalProgressTargetModel -> GoalItemMapper(app, false).transform(domainModel)
                    is GoalsLimitModel -> {
                        // The body and link texts are joined with a space, and the link text is
                        // passed on its own too. For example, body "A" and link "B" give the title
                        // "A B" with the link "B".
                        val titleString = getApplication<Application>().getString(R.string.goal_limited_state_body_text) + " " + getApplication<Application>().getString(R.string.goal_limited_state_link_text)
                        val linkText = getApplication<Application>().getString(R.string.goal_limited_state_link_text)
                        LimitedStateUiModel(titleString, linkText, CardLinks.Actions.Link())
                    }
                    is GoalsCategoryModel -> ManageGoalsUiModel(app.getString(R.string.manage_goals), CardLinks.Actions.Link())
                    is CatalogGoalsPage -> GoalCardsMapper(app).transform(domainModel)?.let { cardsUiModel ->
                        (cardsUiModel as? AvailableGoalsUiModel)?.let { it.copy(it.goals, null, emptyList()) }
                    }
                    is NoGoalsCategoryModel -> {
                        // All three strings fill the "category" placeholder with the category
                        // title. promptDetails and linkText come from the same template, so the
                        // link text also ends the combined description.
                        val defaultDescription = TemplateFormatter.format(
                                getApplication<Application>().getString(R.string.goal_no_goals_state_body_text),
                                "category" to getGoalsTitle(domainModel.category))
                        val promptDetails = TemplateFormatter.format(
                                getApplication<Application>().getString(R.string.goal_no_goals_state_link_text),
                                "category" to getGoalsTitle(domainModel.category))
                        val linkText = TemplateFormatter.format(
                                getApplication<Application>().getString(R.string.goal_no_goals_state_link_text),
                                "category" to getGoalsTitle(domainModel.category))
                        NoGoalsUiModel("$defaultDescription $promptDetails", linkText, CardLinks.Actions.Link(domainModel.category))
                    }
                    else -> null
                }
                uiModel?.let { add(uiModel) }
            }
        }
    }

    /**
     * Returns an empty string for ALL and for any type not listed here, so the placeholder is
     * filled with nothing.
     */
    private fun getGoalsTitle(type: String?): String {
        return when (type) {
            GoalCategoryType.ALL.value -> ""
            GoalCategoryType.ACTIVITY.value -> getApplication<Application>().getString(R.string.goals_activity_title)
            GoalCategoryType.NUTRITION.value -> getApplication<Application>().getString(R.string.goals_nutrition_title)
            GoalCategoryType.SLEEP.value -> getApplication<Application>().getString(R.string.goals_sleep_title)
            GoalCategoryType.MINDFULNESS.value -> getApplication<Application>().getString(R.string.goals_mindfulness_title)
            GoalCategoryType.SELF_CONTROL.value -> getApplication<Application>().getString(R.string.goals_indulgences_title)
            else -> ""
        }
    }

    /**
     * Each item goes through the injected AppPreferences mapper, and items it maps to null are
     * dropped.
     */
    protected fun mapSubcategoryArticles(domainModelCollection: DomainModelCollection): List<UiModel> {
        return ArrayList<UiModel>().apply {
            domainModelCollection.items.forEach { domainModel ->
                subcategoryArticleDomainUiModelsMapper.mapDomainModel(domainModel)
                        ?.let { uiModel -> add(uiModel) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any pending section and health score work once the view model is no longer used.
        disposables.clear()
    }

}
