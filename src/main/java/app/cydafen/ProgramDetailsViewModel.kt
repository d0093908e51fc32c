/*
 * Loads program details for an id and exposes them as a row list and a title through LiveData,
 * sending failures to an error queue. The use case is injected in init. Each load disposes the
 * previous subscription, so only the latest request can update the LiveData. Results are handled
 * on the main thread, and onCleared disposes the last subscription.
 */
package app.cydafen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.async.AndroidSchedulers
import app.di.InjectorComponent
import app.items.SessionItemMapper
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.partner.content.PartnerContentDescriptionDomainModel
import app.partner.content.ProgramDetailsUseCase
import app.resources.DrawableRes2
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import listitem.ToggleItem
import listitem.UiModel
import app.items.model.PartnerContentUiModel

class ProgramDetailsViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var programDetailsUseCase : ProgramDetailsUseCase

    private var disposable: Disposable? = null
    private val loadingItems: List<UiModel> = listOf(ToggleItem(DrawableRes2.loadingIcon))
    private val emptyItems: List<UiModel> = listOf(ToggleItem(DrawableRes2.loadingIcon, false))

    /**
     * Kotlin runs this before the property initializers below it because they run in declaration
     * order. The application must implement InjectorComponent, or the cast throws.
     */
    init {
        (application as InjectorComponent).injector.inject(this)
    }

    val errorBus = ErrorMessageQueue()
    /**
     * Starts with the loading row, so observers see it before the first load completes.
     */
    val itemsLiveData  = MutableLiveData(loadingItems)
    val titleLiveData = MutableLiveData<String?>()

    fun loadProgramDetails(id : String, forceRefresh: Boolean = false) {
        disposable?.dispose()
        disposable =  programDetailsUseCase.observeProgramDetails(id to forceRefresh)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { programDetails: PartnerContentDescriptionDomainModel ->
                    val items = SessionItemMapper.buildListItems(programDetails)
                    // Null unless the first mapped item is a PartnerContentUiModel.
                    titleLiveData.value = items.firstOrNull()?.let { it as? PartnerContentUiModel }?.title
                    itemsLiveData.value = items
        },
                { t ->
                    Logger2.logException(t)
                    // On failure the rows become the toggle item built with false, which replaces
                    // any content loaded earlier.
                    itemsLiveData.value = emptyItems
                    errorBus.enqueue(ErrorMessageMapper().toErrorModel(t))
                    errorBus.dismiss()
                }
            )
    }

    override fun onCleared() {
        super.onCleared()

        disposable?.dispose()
    }
}
