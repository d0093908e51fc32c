/*
 * Loads one promotion by id through an injected use case and exposes it as LiveData of
 * PromotionUiModel, which starts in a loading state. Results are mapped into the UI model on the
 * main thread, failures are logged and queued as error models, and every subscription is disposed
 * when the ViewModel is cleared.
 */
package app.promotion

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.points.usecase.PromotionUseCase
import app.programs.model.AvailableProgramsItem
import com.ralnoto.tracker.legacy.utils.Logger2
import di.modules.PointsComponentProvider
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PromotionViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var getPromotionUseCase: PromotionUseCase

    val promotionState = MutableLiveData(PromotionUiModel(isInProgress = true))
    private val disposables = CompositeDisposable()

    val analyticsTracker = ErrorMessageQueue()


    /**
     * Runs before any method can be called, so getPromotionUseCase is set before loadPromotion
     * uses it. The cast fails if the Application does not implement PointsComponentProvider.
     */
    init {
        (app as PointsComponentProvider).component.inject(this)
    }

    private fun buildPromotion(program: AvailableProgramsItem.AvailableProgram): PromotionUiModel {
        // Unparseable URIs fall back to Uri.EMPTY
        val actionUri = runCatching {
            Uri.parse(program.uri)
        }.getOrNull() ?: Uri.EMPTY
        val imageUri = runCatching {
            Uri.parse(program.imageUri)
        }.getOrNull() ?: Uri.EMPTY
        return PromotionUiModel(
            imageUri = imageUri,
            title = program.name.orEmpty(),
            description = program.description.orEmpty(),
            actionLabel = program.lead.orEmpty(),
            actionUri = actionUri,
            isInProgress = false
        )
    }

    /**
     * Each call adds a new subscription without cancelling earlier ones, so overlapping calls
     * update promotionState in the order they complete.
     */
    fun loadPromotion(id: String, refresh: Boolean = false) {
        disposables.add(
            getPromotionUseCase.execute(Pair(id, refresh))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        promotionState.value = buildPromotion(it as AvailableProgramsItem.AvailableProgram)
                    },
                    { error ->
                        Logger2.logException(error)
                        // On failure promotionState is left unchanged, so if no load has succeeded
                        // yet the screen stays in its initial in-progress state.
                        analyticsTracker.enqueue(ErrorMessageMapper().toErrorModel(error))
                            .dismiss()
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
