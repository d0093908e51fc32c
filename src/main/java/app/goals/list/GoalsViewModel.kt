/*
 * Drives the goals list screen: loadGoals runs every injected comparison use case, turns each
 * domain item into a UI model through the first mapper that accepts it, and publishes the list,
 * the loading flag and errors through LiveData and the error queue. The list starts as ten
 * placeholder spacing rows, which refreshGoals restores before reloading. An optional category
 * name given to loadGoals is applied once, after the first successful emission. All subscriptions
 * share one CompositeDisposable, so a new load cancels the previous one.
 */
package app.goals.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.async.AndroidSchedulers
import app.common.listWithErrorStore
import app.domain.DomainModelCollection
import io.reactivex.Observable
import app.common.OnceValue
import app.common.ScoreMapper
import com.norvolio.dagger.GoalsComponentProvider
import app.domain.DomainModel
import categories.GoalCategoryType
import app.goals2.FilterAvailableGoalsUseCase
import app.goals4.GoalCategory
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.StyleIds
import app.goals.ui3.ColorIds
import app.goals.ui3.Dimens
import app.sync3.SyncEndpoint
import com.ralnoto.tracker.legacy.utils.Logger2
import analytics.CacheManager.INSTANCE as CacheManager
import io.reactivex.disposables.CompositeDisposable
import goal.card.mapper.GoalCategoryMapper
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import app.usecase.GetComparisonSectionUseCase

class GoalsViewModel(app: Application) : AndroidViewModel(app) {

    //region Injection dependencies
    @Inject
    lateinit var useCases: @JvmSuppressWildcards List<GetComparisonSectionUseCase>

    @Inject
    lateinit var uiModelMappers: @JvmSuppressWildcards List<ScoreMapper>

    @Inject
    lateinit var filteredAvailableGoalsUseCase: FilterAvailableGoalsUseCase
    //endregion


    val goalsLiveData = MutableLiveData(placeholderGoals)

    val eventBus = ErrorMessageQueue()
    val loadingLiveData = MutableLiveData<Boolean>(false)
    val snackbarLiveData = MutableLiveData<OnceValue<Boolean>>()

    val selectedCategoryLiveData = MutableLiveData<Int?>(StyleIds.defaultColor)

    /**
     * Holds at most the current load's subscription: loadGoals clears it before subscribing, and
     * onCleared clears it when the ViewModel is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * The Application must implement GoalsComponentProvider, or this cast throws. The lateinit
     * fields are unusable until this runs.
     */
    init {
        (app as GoalsComponentProvider).goalsComponent().inject(this)
    }

    fun filterByCategory(category: GoalCategory) {
        val domainCategory =
            GoalCategoryMapper.toDomainCategory(category)
        filteredAvailableGoalsUseCase.filterByCategory(domainCategory)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Unknown names fall back to ALL. The snackbar still fires for any non-blank name, including
     * unrecognised ones, while an empty or whitespace name filters by ALL with no snackbar.
     */
    private fun applyCategoryFromName(category: String) {
        filterByCategory(
            when (category) {
                GoalCategoryType.ALL.key -> GoalCategory.ALL
                GoalCategoryType.ACTIVITY.key -> GoalCategory.ACTIVITY
                GoalCategoryType.PHYSICAL_HEALTH.key -> GoalCategory.PHYSICAL_HEALTH
                GoalCategoryType.NUTRITION.key -> GoalCategory.NUTRITION
                GoalCategoryType.SLEEP.key -> GoalCategory.SLEEP
                GoalCategoryType.MENTAL_WELLBEING.key -> GoalCategory.MENTAL_WELLBEING
                GoalCategoryType.MINDFULNESS.key -> GoalCategory.MINDFULNESS
                GoalCategoryType.SELF_CONTROL.key -> GoalCategory.SELF_CONTROL
                else -> GoalCategory.ALL
            }
        )
        if (!category.isBlank()) {
            snackbarLiveData.setValue(OnceValue(true))

        }
    }

    fun loadGoals(refresh: Boolean = false, categoryName: String? = null) {
        // A refresh marks the cache entries for both goal endpoints dirty before the use cases
        // run.
        if (refresh) {
            CacheManager.markAllDirty(
                SyncEndpoint.GET_CATALOG_GOALS,
                SyncEndpoint.GET_JOINED_AND_COMPETED_GOALS
            )
        }
        loadingLiveData.value = true
        // Drops any earlier load still in flight, so only the newest subscription writes to the
        // LiveData.
        disposables.clear()

        // Local copy so the category is applied only on the first successful emission; it is set
        // to null afterwards, and later emissions skip it.
        var selectedCategoryName = categoryName

        // One stream per use case; items that no mapper accepts come back null and are dropped by
        // mapNotNull.
        val useCaseErrors = useCases.map {
            (it.invoke() as Observable<DomainModelCollection>).map<List<*>> {
                it.items.mapNotNull { mapToUiModel(it) }
            }
        }
        // Setting LiveData.value must happen on the main thread, hence the switch before
        // subscribe.
        useCaseErrors
            .listWithErrorStore(eventBus)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ goals ->
                loadingLiveData.value = false
                goalsLiveData.value = goals

                if (goals.isNotEmpty()) {
                    selectedCategoryLiveData.value = ColorIds.goalsLoaded
                }

                selectedCategoryName?.let {
                    applyCategoryFromName(it)
                    selectedCategoryName = null
                }

                eventBus.flush()
            }, {
                Logger2.logException(it)
                loadingLiveData.value = false
                // On failure the placeholders become an empty list, but a list that was already
                // loaded is kept.
                clearPlaceholder()
                val errorModel = ErrorMessageMapper().toErrorModel(it)
                eventBus.post(errorModel)
                eventBus.flush()
            }).also {
                disposables.add(it)
            }
    }

    /**
     * The first mapper returning non-null wins, so the order of the injected list decides which
     * mapper handles a model that several accept.
     */
    private fun mapToUiModel(domainModel: DomainModel): UiModel? {
        uiModelMappers.forEach {
            val uiModel = it.transform(domainModel)
            if (uiModel != null) {
                return uiModel
            }
        }
        Logger2.logInfo("mapToUiModel: no UiModel mapper found for $domainModel")

        return null
    }

    private fun clearPlaceholder() {
        if (goalsLiveData.value == placeholderGoals) {
            goalsLiveData.value = emptyList()
        }
    }

    /**
     * Shows placeholders again before loading; clearCache becomes loadGoals' refresh flag, and no
     * category name is applied.
     */
    fun refreshGoals(clearCache: Boolean) {
        goalsLiveData.value = placeholderGoals
        selectedCategoryLiveData.value = ColorIds.goalsPlaceholder
        loadGoals(clearCache)
    }

    companion object {
        private val placeholderGoals = List<UiModel>(10) {
            SpacingItem(Dimens.placeholderSpacing, 0, true)
        }
    }

}
