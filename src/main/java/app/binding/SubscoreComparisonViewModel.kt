/*
 * Loads a subscore comparison for one category and exposes it to the UI. A loadSubscoreComparison
 * call resolves the category, streams results from the injected use case and maps each result to a
 * UI model on the main thread. Each UI model is published in comparisonState, while errors are
 * logged and queued in events. Every subscription is held in disposables until the view model is
 * cleared.
 */
package app.binding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.comparison.model.ScoreLegendFactory
import app.comparison.ui.ComparisonDomainModel
import app.comparison.ui.ComparisonSectionByCategoryUseCase
import app.common.OnceValue
import app.di.InjectorComponent
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.Single
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SubscoreComparisonViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var subscoreComparisonUseCase: ComparisonSectionByCategoryUseCase

    private val disposables = CompositeDisposable()

    val events = ErrorMessageQueue()

    val comparisonState = MutableLiveData<OnceValue<SubscoreComparisonUiModel?>>()

    /**
     * Field injection runs here, so the use case is set before any load call. The application must
     * implement InjectorComponent, or this cast throws.
     */
    init {
        (app as InjectorComponent).injector.inject(this)
    }

    fun loadSubscoreComparison(categoryString: String?) {
        disposables.add(
            Single.just(Category.getCategory(categoryString))
                .flatMapObservable { subscoreCategory -> subscoreComparisonUseCase.fetchByCategory(subscoreCategory) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Each emission replaces the state. An emission that is not a
                        // ComparisonDomainModel is passed to the factory as null.
                        comparisonState.value = OnceValue(
                            ScoreLegendFactory.create(
                                getApplication(),
                                it as? ComparisonDomainModel,
                                categoryString
                            )
                        )
                    },
                    { error ->
                        Logger2.logException(error)
                        events.enqueue(ErrorMessageMapper().toErrorModel(error)).dismiss()
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
