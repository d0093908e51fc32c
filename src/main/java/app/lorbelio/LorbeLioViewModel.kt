/*
 * Holds the state of the agreements screen: LiveData for the rows, one-time events, a loading flag
 * and an error queue. loadLorbeLio fetches every agreement, and onAgreementToggled sends one
 * choice and receives the updated list. Both map the result to UiModels on the IO scheduler and
 * publish it on the main thread. The rows start as placeholder spacing items. Dependencies are
 * injected in init, so the lateinit fields are set before any method can run.
 */
package app.lorbelio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.agreement2.StipulationAgreementsFetcher
import app.common.OnceValue
import app.di.InjectorComponent
import listitem.SpacingItem
import listitem.UiModel
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.utils.Logger2
import email.BrowserUtils
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LorbeLioViewModel(private val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var lorbeLioUseCase: StipulationAgreementsFetcher

    @Inject
    lateinit var brivafenUiMapper: AgreementUiMapper

    private val disposables = CompositeDisposable()

    private val agreementsLiveData =
        MutableLiveData<List<UiModel>>(placeholderItems)
    val agreements: MutableLiveData<List<UiModel>>
        get() = agreementsLiveData

    private val eventLiveData = MutableLiveData<OnceValue<Unit>>()
    val events: MutableLiveData<OnceValue<Unit>>
        get() = eventLiveData

    private val loadingLiveData = MutableLiveData<Boolean>(false)
    val loading: MutableLiveData<Boolean>
        get() = loadingLiveData

    val errorHandler = ErrorMessageQueue()

    init {
        (app as InjectorComponent).injector.inject(this)
    }

    /**
     * Optional agreements are sent in either direction. For example, a required agreement with
     * newValue false sends no request and falls through to the event branch.
     */
    fun onAgreementToggled(agreementUiModel: AgreementUiModel, newValue: Boolean) {
        val id = agreementUiModel.id
        // Required agreements can only be accepted, and only when they have an id
        if (agreementUiModel.isOptional || !agreementUiModel.isOptional && newValue && id != null && id.isNotEmpty()) {
            disposables.add(
                lorbeLioUseCase.fetchAgreementsFor(agreementUiModel.id ?: "", newValue)
                    .map {
                        brivafenUiMapper.mapAgreements(it)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        loading.value = true
                    }
                    .doFinally {
                        // doFinally clears the flag after success, after an error and on disposal
                        // alike.
                        loading.value = false
                    }
                    .subscribe( { agr ->
                        agreements.value = agr
                    }) { error ->
                        Logger2.logException(error)
                        // Failures are logged and turned into a queued error message, and the row
                        // list keeps its last value.
                        errorHandler.enqueue(ErrorMessageMapper().toErrorModel(error)).dismiss()
                    }
            )
        } else {
            // A refused required agreement, or one without an id, sends no request, and the screen
            // receives a one-time event instead.
            events.value = OnceValue(Unit)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // dispose() cancels every running request, and any later add disposes its argument at
        // once.
        disposables.dispose()
    }

    fun loadLorbeLio() {
        // clear() cancels a pending load or toggle request but, unlike dispose(), leaves the
        // container usable for the new subscription.
        disposables.clear()
        disposables.add(
            lorbeLioUseCase.fetchAgreements()
                .map {
                    brivafenUiMapper.mapAgreements(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { agr ->
                    agreements.value = agr
                }, { error ->
                    Logger2.logException(error)
                    errorHandler.enqueue(ErrorMessageMapper().toErrorModel(error)).dismiss()
                })
        )
    }

    fun openSupportUrl(url: String?) {
        // A null url falls back to the support url resource.
        BrowserUtils.openUrl(app, url ?: app.getString(ResourceIdsPrimary.support_url))
    }

    companion object {
        /**
         * Ten identical spacing rows are the initial value of agreements and stay until a fetch
         * succeeds.
         */
        private val placeholderItems = List(10) {
            SpacingItem(DrawableIds.placeholder, 0, true)
        }
    }
}
