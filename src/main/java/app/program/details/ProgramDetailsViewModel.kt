/*
 * Loads a program's details, turns them into UiModel rows and publishes those rows, the program
 * title and any partner id through LiveData. loadProgramDetails stores the header and the mapped
 * past and upcoming sections and builds the list. setSessionsStatus later rebuilds the list from
 * that stored state without reloading. The Application must implement InjectorComponent, since
 * init injects the mapper and use case.
 */
package app.program.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import app.eventlist.EventUiModelMapper
import io.reactivex.disposables.Disposable
import app.di.InjectorComponent
import javax.inject.Inject
import listitem.ToggleItem
import listitem.UiModel
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.programs.presentation.ProgramUiMapper
import app.program.ProgramDescriptionDomainModel
import app.program.ProgramDetailsUseCase
import app.programs.model.ContentKind
import ui.selritix.ArticleUiModel
import ui.selritix.EmptySectionUiModel
import ui.selritix.SelriTixStatusSelectorUiModel
import app.resources.DrawableRes2

class ProgramDetailsViewModel(val app: Application) : AndroidViewModel(app) {

    private var disposable: Disposable? = null
    private var pastSections = emptyList<UiModel>()
    private var upcomingSections = emptyList<UiModel>()
    private var header: ArticleUiModel? = null
    private var sessionsFilter: SelriTixStatusSelectorUiModel =
            SelriTixStatusSelectorUiModel(
                    SelriTixStatusSelectorUiModel.SessionStatus.UPCOMING
            )
    /**
     * Loading and error states are each a single progress toggle; the error one differs only by
     * checked = false.
     */
    private val loadingState: List<UiModel> = listOf(ToggleItem(DrawableRes2.progress_bar))
    private val errorState: List<UiModel> = listOf(
            ToggleItem(DrawableRes2.progress_bar, checked = false)
    )
    val messageQueue = ErrorMessageQueue()
    /**
     * Starts in the loading state so observers see it before the first result arrives.
     */
    val uiModelsLiveData = MutableLiveData<List<UiModel>>(loadingState)
    val contentLiveData = MutableLiveData<String>()
    val partnerLiveData = MutableLiveData<String>()

    @Inject
    lateinit var programUiMapper: ProgramUiMapper

    @Inject
    lateinit var programDetailsUseCase: ProgramDetailsUseCase

    init {
        (app as InjectorComponent).injector.inject(this)
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    fun loadProgramDetails(id: String, refresh: Boolean = false) {
        // Disposing first means only the latest call's result or error reaches the LiveData.
        disposable?.dispose()
        // results are delivered on the main thread
        disposable = programDetailsUseCase.execute(id to refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Partner programs only publish their id; header, sections and the row
                            // list keep their previous values.
                            if (it.program.type == ContentKind.PARTNER) {
                                partnerLiveData.setValue(it.program.id)
                                return@subscribe
                            }
                            // Articles get a header-only list with no selector or sections, and
                            // their title is not published.
                            val headerUiModel = if (ContentKind.ARTICLE == it.program.type) {
                                val articleUiModel = programUiMapper.map(it.program, app)
                                header = articleUiModel
                                uiModelsLiveData.setValue(listOf(articleUiModel))
                                return@subscribe
                            } else {
                                programUiMapper.map(it.program, app)
                            }
                            header = headerUiModel
                            contentLiveData.setValue(headerUiModel.title ?: "")
                            // Sections are stored before the list is built because
                            // getCurrentSections reads the stored fields.
                            updateSections(it)
                            uiModelsLiveData.setValue(
                                    listOf(headerUiModel, sessionsFilter) + getCurrentSections()
                            )
                        },
                        {
                            Logger2.logException(it)
                            // On failure the list shows the error toggle, and a mapped error
                            // message is enqueued before dismiss is called on the queue.
                            uiModelsLiveData.setValue(errorState)
                            messageQueue.enqueue(ErrorMessageMapper().toErrorModel(it))
                            messageQueue.dismiss()
                        }
                )
    }

    fun updateSections(description: ProgramDescriptionDomainModel) {
        val mapper = EventUiModelMapper(app)
        // A null list keeps the previously stored sections, while an empty one becomes a single
        // placeholder row.
        description.pastSessions?.let {
            val sessions = mapper.toUiModels(it).items
            pastSections = if (sessions.isEmpty()) {
                listOf(EmptySectionUiModel())
            } else {
                sessions
            }
        }
        description.upcomingSessions?.let {
            val sessions = mapper.toUiModels(it).items
            upcomingSections = if (sessions.isEmpty()) {
                listOf(EmptySectionUiModel())
            } else {
                sessions
            }
        }
    }

    fun setSessionsStatus(sessionsStatus: SelriTixStatusSelectorUiModel.SessionStatus) {
        sessionsFilter = SelriTixStatusSelectorUiModel(sessionsStatus)
        // Before any header has loaded nothing is published, but the new filter still shapes the
        // next loaded list.
        header?.let {
            uiModelsLiveData.setValue(
                    listOf(it, sessionsFilter) + getCurrentSections()
            )
        }
    }

    private fun getCurrentSections(): List<UiModel> {
        // Only UPCOMING selects the upcoming sections; any other status shows the past ones.
        return if (sessionsFilter.sessionStatus == SelriTixStatusSelectorUiModel.SessionStatus.UPCOMING) {
            upcomingSections
        } else {
            pastSections
        }
    }
}
