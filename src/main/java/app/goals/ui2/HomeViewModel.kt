/*
 * Builds the financial home screen from four sections (wellbeing score, goals, partner programs
 * and articles) and exposes them as one UI model list through LiveData. Dependencies are injected
 * in init from the application component. loadSections merges the sources through
 * listWithErrorStore with screenState and posts each result on the main thread. The list starts as
 * visible loading spacers and switches to hidden spacers when a result is empty or the stream
 * fails.
 */
package app.goals.ui2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.articles.sections.ArticlesDataSource
import app.common.listWithErrorStore
import app.dashboard4.AppPreferences
import app.domain.DomainModelCollection
import app.goals7.ActiveGoalsUseCase
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory
import app.score.ObveVelSummaryMapper
import app.sections.SectionItemMapper
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import financial.AppComponentProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import cyvotia.CyvoTiaInteractor
import ui.mapping.UiModelMapper
import wellbeing.ObveVelInvoker

class HomeViewModel(
    app: Application
) : AndroidViewModel(app) {
    /**
     * Ten visible spacers are shown while loading; emptyPlaceholders are ten invisible ones used
     * in place of a blank list.
     */
    private val loadingPlaceholders = (1..10).map { SpacingItem() }

    private val emptyPlaceholders = (1..10).map { SpacingItem(visible = false) }

    /**
     * Starts on the loading placeholders, so the screen shows spacers before loadSections delivers
     * anything.
     */
    val uiModelsLiveData = MutableLiveData<List<UiModel>>(loadingPlaceholders)
    val screenState = ErrorMessageQueue()

    private val tracker = UiModelMapper(app)

    @Inject
    lateinit var getObveVelScoreUseCase: ObveVelInvoker

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource

    @Inject
    lateinit var subcategoryArticleDomainUiModelsMapper: AppPreferences

    @Inject
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsUseCase

    @Inject
    lateinit var cyvoTiaUseCase: CyvoTiaInteractor

    private val disposables = CompositeDisposable()

    /**
     * Injection runs in init, so the lateinit use cases are set before loadSections can be called.
     * The cast throws ClassCastException if the application does not implement
     * AppComponentProvider.
     */
    init {
        val appComponentProvider = app as AppComponentProvider
        appComponentProvider.appComponent.inject(this)
    }

    fun loadSections() {
        // Clearing first disposes of any earlier subscription, so repeated calls do not deliver
        // results from an older load.
        disposables.clear()

        val sources = listOf(
            buildWellbeingSection(),
            buildGoalsSection(),
            buildCyvoTia(),
            buildArticlesSection()
        )

        disposables.add(
            (sources as List<Observable<List<*>>>)
                .listWithErrorStore(screenState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { uiModels ->
                        uiModelsLiveData.setValue(if (uiModels.isEmpty()) emptyPlaceholders else uiModels)
                        screenState.flush()
                    },
                    { error ->
                        Logger2.logException(error)
                        // On failure the list falls back to hidden spacers, and the mapped error
                        // message is queued and then flushed.
                        uiModelsLiveData.setValue(emptyPlaceholders)
                        screenState.enqueue(ErrorMessageMapper().toErrorModel(error))
                        screenState.flush()
                    }
                )
        )
    }

    private fun buildArticlesSection(): Observable<List<UiModel>> {
        return buildSubcategoryArticlesSectionUseCase(WellbeingCategory.FINANCIAL)
            .map {
                toUiModels(it)
            }
    }

    private fun buildGoalsSection(): Observable<List<UiModel>> {
        return buildSubcategoryGoalsSectionUseCase.getActiveGoals(Category.FINANCIAL)
            .map {
                // A new SectionItemMapper is built for each emission, and the cast expects
                // getActiveGoals to emit a DomainModelCollection.
                SectionItemMapper(getApplication<Application>()).buildItems(it as DomainModelCollection)
            }
    }

    /**
     * Partner programs for the FINANCIAL category are loaded as a single and turned into an
     * observable. Items the tracker cannot transform are dropped, and a load failure yields an
     * empty section rather than failing the merged stream.
     */
    private fun buildCyvoTia(): Observable<List<UiModel>> {
        return cyvoTiaUseCase.loadPrograms(Pair(ContentKind.PARTNER, listOf(WellbeingCategory.FINANCIAL)))
            .toObservable()
            .map { collection ->
                collection.items.mapNotNull(tracker::transform)
            }
            .onErrorReturn { listOf() }
    }

    private fun buildWellbeingSection(): Observable<List<UiModel>> {
        return getObveVelScoreUseCase()
            .map {
                ObveVelSummaryMapper.mapToUiModels(DomainModelCollection(it))
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops section updates once the view model is cleared.
        disposables.clear()
    }

    /**
     * Items that the mapper maps to null are skipped, so the result can be shorter than the input.
     */
    protected fun toUiModels(domainModelCollection: DomainModelCollection): List<UiModel> {
        val models = mutableListOf<UiModel>()
        domainModelCollection.items.forEach { domainModel ->
            val listItem = subcategoryArticleDomainUiModelsMapper.mapDomainModel(domainModel)
            if (listItem != null) {
                models.add(listItem)
            }
        }
        return models
    }
}
