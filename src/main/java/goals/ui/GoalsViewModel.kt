/*
 * Holds the state of the completed goals screen: the list of UI models, a loading flag, a title
 * resource and an error queue. Until data arrives, and again on each refresh, the list holds ten
 * spacing placeholders. loadGoals subscribes to the injected completed goals source, maps each
 * domain item through CompletedGoalUiModelMapper, and publishes the result on the main thread.
 * Only the latest subscription is kept.
 */
package goals.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import analytics.CacheManager.INSTANCE as CacheManager
import com.norvolio.dagger.GoalsComponentProvider
import app.domain.DomainModel
import app.goals.completed.CompletedGoalsObservableProvider
import app.goals.ui3.ColorIds
import app.goals.ui3.Dimens
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.StyleIds
import app.sync3.SyncEndpoint
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel

class GoalsViewModel(app: Application) : AndroidViewModel(app) {


    companion object {
        // Positions of progress spinners in a list
        private val placeholderItems: List<UiModel>

        init {
            placeholderItems = ArrayList<UiModel>(10).apply {
                for (i in 0 until 10)
                    add(
                        SpacingItem(
                            Dimens.placeholderMargin,
                            0,
                            true
                        )
                    )
            }
        }
    }

    @Inject
    lateinit var uiModelMapper: CompletedGoalUiModelMapper

    /**
     * Returns the mapper's result, or logs and returns null; mapNotNull in loadGoals then drops
     * that item from the list.
     */
    private fun mapToUiModel(domainModel: DomainModel): UiModel? {
        with(uiModelMapper) {
            transform(domainModel)?.let {
                return it
            } ?: run { Logger2.logInfo("mapToUiModel: no UiModel mapper found for $domainModel"); return null }
        }
    }

    private val disposables = CompositeDisposable()
    @Inject
    lateinit var getCompletedGoalsUseCase: CompletedGoalsObservableProvider

    val errorState: ErrorMessageQueue = ErrorMessageQueue()
    val goals: MutableLiveData<List<UiModel>> = MutableLiveData(placeholderItems)
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val title = MutableLiveData<Int>(StyleIds.defaultTitle)

    /**
     * Injection runs here, so the injected fields are set before any load. The application must
     * implement GoalsComponentProvider or the cast throws.
     */
    init {
        (app as GoalsComponentProvider).goalsComponent().inject(this)
    }

    private fun clearPlaceholders() {
        // Empties the list only while it still equals the placeholder list, so a failed load keeps
        // any goals that were already shown.
        if (goals.value == placeholderItems)
            goals.value = emptyList()
    }

    fun refresh(forceRefresh: Boolean) {
        goals.value = placeholderItems
        title.value = ColorIds.loadingTitle
        (loadGoals(forceRefresh))
    }

    fun loadGoals(refresh: Boolean = false) {
        if(refresh)
            // A refresh marks the catalog and completed goals sync endpoints dirty in the cache
            // before subscribing.
            CacheManager.markAllDirty(SyncEndpoint.GET_CATALOG_GOALS, SyncEndpoint.GET_COMPETED_GOALS)
        isLoading.value = true
        // Disposing earlier subscriptions means that a slower, older load can no longer overwrite
        // the result of this one.
        disposables.clear()
        // Both callbacks set LiveData values, so results are observed on the main thread, where
        // setValue must run.
        val disposable = getCompletedGoalsUseCase()
            .map {
                it.items.mapNotNull{mapToUiModel(it)}
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isLoading.value = false
                goals.value = it
                // An empty result leaves the title as it was: the loading title after a refresh,
                // or the default title on first load.
                if (!it.isEmpty())
                    title.value = ColorIds.goalsTitle
                errorState.flush()
            }, {
                Logger2.logException(it)
                isLoading.value = false
                clearPlaceholders()
                errorState.enqueue(ErrorMessageMapper().toErrorModel(it))
                errorState.flush()
            })

        disposables.add(disposable)
    }

    /**
     * Disposes the pending load so it cannot update this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
