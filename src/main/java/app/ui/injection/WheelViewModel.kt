/*
 * Feeds the wheel screen with section lists, loading state and errors through LiveData. Use cases
 * are injected in init. refresh first posts wheel placeholders and a loading style, then
 * subscribes to loadSections. That merges the wheel, revelation and comparison streams into one
 * list. A failure logs the error, posts title placeholders and publishes mapped error info.
 * Subscriptions are gathered in one CompositeDisposable and cleared in onCleared.
 */
package app.ui.injection

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.createIconMapper
import app.common.createTitleIconMapper
import app.comparison.ui.ComparisonDomainModel
import app.comparison.ui.ComparisonSectionUseCase
import app.messages.ErrorMessageMapper
import app.model.WheelDomainModel
import app.model.WheelSectionUseCase
import app.model.WheelSector
import app.common.OnceValue
import ui.snackbar.ErrorInfo
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.revelation.HsRevelationSpanFactory
import fm.WheelErrorUiModel
import app.comparison.model.ScoreLegendFactory
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelUiMapper
import javax.inject.Inject
import listitem.UiModel
import ui.revelation.HsRevelationGoodToKnowUiModel

class WheelViewModel(application: Application): AndroidViewModel(application) {
    val sectionsLiveData: MutableLiveData<List<UiModel>> = MutableLiveData()

    var comparisonLiveData: MutableLiveData<OnceValue<WheelSector>> = MutableLiveData()
        private set

    val errorLiveData: MutableLiveData<ErrorInfo> = MutableLiveData()

    /**
     * Starts in the loading style, so the screen shows loading before any refresh has run.
     */
    val loadingLiveData: MutableLiveData<Int> = MutableLiveData(StyleIds.style_loading)

    /**
     * List(2, ...) calls the mapper with indexes 0 and 1, giving two wheel placeholders that
     * refresh shows while loading.
     */
    private val wheelPlaceholders: List<UiModel> = List(2, createIconMapper())

    /**
     * Shown in place of the sections when loading fails.
     */
    private val placeholders: List<UiModel> = List(2, createTitleIconMapper(false))

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var getHsComparisonUseCase: ComparisonSectionUseCase

    @Inject
    lateinit var buildWheelSectionUseCase: WheelSectionUseCase

    /**
     * Injection runs in init so the lateinit use cases are set before any method uses them. The
     * application must implement InjectorComponent, or the cast throws ClassCastException.
     */
    init {
        val injectedApp = getApplication<Application>() as InjectorComponent
        injectedApp.injector.inject(this)
    }

    companion object {
    }

    /**
     * A result that is not a ComparisonDomainModel reaches ScoreLegendFactory as null instead of
     * failing the stream.
     */
    fun getComparisonUiModels() = getHsComparisonUseCase()
            .map { ScoreLegendFactory.create(getApplication(), it as? ComparisonDomainModel, false) }

    /**
     * Built from string and drawable resources. It emits once and completes, and combineLatest
     * keeps reusing that value.
     */
    fun createRevelationUiModel() = Observable.just(
        HsRevelationGoodToKnowUiModel(
            getApplication<Application>().getString(ResourceIdsPrimary.wheel_revelation_title),
            ContextCompat.getDrawable(
                getApplication(),
                DrawableIds.wheel_revelation_header
            ),
            getApplication<Application>().getString(
                ResourceIdsPrimary.wheel_revelation_description
            ),
            ContextCompat.getDrawable(
                getApplication(),
                DrawableIds.wheel_revelation_first_icon
            ),
            ContextCompat.getDrawable(
                getApplication(),
                DrawableIds.wheel_revelation_second_icon
            ),
            HsRevelationSpanFactory.create(getApplication()),
            getApplication<Application>().getString(ResourceIdsPrimary.common_done)
        )
    )

    /**
     * Only the first item of each wheel section result is used. A missing or non-wheel item
     * throws, which sends loadSections to its error handler. The !! also throws if the mapper
     * returns null.
     */
    fun getWheelUiModels() = buildWheelSectionUseCase().map {
        val model = it.items.firstOrNull()

        if (model !is WheelDomainModel) throw IllegalArgumentException("WheelDomainModel not present in model collection")

        WheelUiMapper().transform(model)!!
    }

    // The comparison section is left out when the wheel failed to load.
    private fun combineUiModels(
        wheelUiModel:UiModel,
        goodToKnowUiModel:UiModel,
        comparisonUiModel:UiModel
    ) = when(wheelUiModel) {
        is WheelErrorUiModel -> listOf(
            wheelUiModel, goodToKnowUiModel
        )
        else -> listOf(
            wheelUiModel, comparisonUiModel, goodToKnowUiModel
        )
    }

    /**
     * combineLatest waits until all three sources have emitted, then emits again on every new
     * value from any of them. Work runs on the computation scheduler, and results arrive on the
     * main thread, where the LiveData value setters must be called.
     */
    private fun loadSections() = Observable.combineLatest(
        getWheelUiModels(),
        createRevelationUiModel(),
        getComparisonUiModels(),
        ::combineUiModels
    )
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(app.async.AndroidSchedulers.mainThread())
            .subscribe({
                // The loaded style is set before the sections are posted.
                loadingLiveData.value = StyleIds.style_loaded
                sectionsLiveData.value = it
            }, {
                Logger2.logException(it)
                // After an error the subscription ends. Placeholders and the loading style remain
                // until refresh is called again.
                loadingLiveData.value = StyleIds.style_loading
                sectionsLiveData.value = placeholders
                errorLiveData.value = ErrorMessageMapper()
                    .toErrorModel(it)
            })

    override fun onCleared() {
        // clear disposes every subscription that refresh has added, which stops any loads still
        // running.
        disposables.clear()
        super.onCleared()
    }

    fun refresh() {
        loadingLiveData.value = StyleIds.style_loading
        sectionsLiveData.value = wheelPlaceholders
        // Each call adds a new subscription without disposing the earlier ones, so repeated
        // refreshes can overlap until onCleared.
        disposables.add(loadSections())
    }
}
