/*
 * Holds the programs screen state and loads the upcoming and past program lists through RxJava,
 * publishing each result to observers as a LiveData pair of status selector and list model. The
 * first load fills both lists; the two paging loads append one more page to a single list and
 * switch the selector to that list. Every load clears the shared disposable set first, so starting
 * one cancels any still running. Each load maps items on the computation scheduler and writes the
 * model and LiveData on the main thread, while failures are logged and queued on errorReporter.
 */
package app.programs.ui2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.di.InjectorComponent
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.messages.ActionListener
import app.async.AndroidSchedulers
import app.programs.ui3.ProgramStatusSelectorUiModel
import app.programs.ui3.ProgramStatusSelectorUiModel.ProgramStatus
import app.programs.ui3.ProgramsListsUiModel
import app.programs3.ProgramsListFetcher
import app.programs3.ProgramsListLoader
import app.programs3.UpcomingAndPastProgramsUseCase
import app.programs4.ProgramsLoadingItem
import app.resources.DrawableIds
import com.ralnoto.tracker.legacy.utils.Logger2
import javax.inject.Inject
import listitem.SpacingItem
import ui.mapping.UiModelMapper

class ProgramsViewModel(private val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var getProgramsListsUseCase: UpcomingAndPastProgramsUseCase

    @Inject
    lateinit var getMorePastProgramsUseCase: ProgramsListFetcher

    @Inject
    lateinit var getMoreUpcomingProgramsUseCase: ProgramsListLoader

    @Inject
    lateinit var programsUiMapper: UiModelMapper

    /**
     * Shared by all three loads and disposed in onCleared; after that dispose, any subscription
     * added to it is disposed at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    val appContext: Application
        get() = app

    /**
     * Also sets how many placeholder rows are built, so each placeholder list has 10 rows.
     */
    val pageSize = 10

    // Placeholder rows shown until the first page has loaded
    private val placeholderPastItems: List<SpacingItem> = (0 until pageSize).map { SpacingItem(DrawableIds.programPlaceholder, 0) }

    /**
     * These rows are built with visible = false and are used in the error fallback of
     * loadAllPrograms.
     */
    private val placeholderUpcomingItems: List<SpacingItem> = (0 until pageSize).map { SpacingItem(DrawableIds.programPlaceholder, 0, visible = false) }

    /**
     * The current model, which each paging load extends. It is replaced only on the main thread
     * but read inside map on the computation thread.
     */
    private var uiModel: ProgramsListsUiModel = ProgramsListsUiModel(placeholderPastItems, placeholderPastItems)

    /**
     * Starts with the placeholder model, so observers get a value before any load runs.
     */
    val programsLiveData: MutableLiveData<Pair<ProgramStatusSelectorUiModel, ProgramsListsUiModel>> = MutableLiveData(uiModel.statusSelector to uiModel)

    val errorReporter = ErrorMessageQueue()

    /**
     * The injected fields are lateinit, so injection runs here before any load method reads them;
     * this cast throws if the Application does not implement InjectorComponent.
     */
    init {
        (app as InjectorComponent).injector.inject(this)
    }

    fun loadAllPrograms() {
        // Cancels any earlier load so its result cannot overwrite this one.
        disposables.clear()

        val subscription = getProgramsListsUseCase.upcomingAndPast(pageSize)

                .observeOn(io.reactivex.schedulers.Schedulers.computation())

                .map { allPrograms ->

                    val upcomingPrograms = allPrograms.upcomingPrograms.programs.items.mapNotNull { programsUiMapper.transform(it) }
                    // mapNotNull drops any item the mapper turns into null, so a list can hold
                    // fewer rows than pageSize.
                    val pastPrograms = allPrograms.pastPrograms.programs.items.mapNotNull { programsUiMapper.transform(it) }

                    // The hasMore flags tell the screen whether a paging load can fetch more for
                    // each list.
                    ProgramsListsUiModel(upcomingPrograms, pastPrograms, allPrograms.upcomingPrograms.hasMore, allPrograms.pastPrograms.hasMore)
                }

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({ result ->

                    uiModel = result

                    // Runs on the main thread because of the observeOn above, so setting value
                    // directly is allowed.
                    programsLiveData.value = result.statusSelector to result

                }, { ex ->

                    Logger2.logException(ex)

                    // Fall back to placeholder rows in both lists
                    uiModel = uiModel.copy(upcomingPrograms = placeholderUpcomingItems, pastPrograms = placeholderUpcomingItems)

                    // The error fallback is published too, so the screen leaves its previous list
                    // state.
                    programsLiveData.value = uiModel.statusSelector to uiModel

                    errorReporter.enqueue(ErrorMessageMapper().toErrorModel(ex)).show()
                })

        disposables.add(subscription)
    }

    fun loadPastPrograms() {
        // This also cancels an unfinished loadAllPrograms or paging load of either list.
        disposables.clear()

        val subscription = getMorePastProgramsUseCase.programsList(pageSize)

                .observeOn(io.reactivex.schedulers.Schedulers.computation())

                .map { result ->

                    val progressItems = result.programs.items.mapNotNull { UiModelMapper(appContext).transform(it) }

                    // Appends after the rows already shown, so 10 existing rows plus a page of 10
                    // gives 20.
                    val items = uiModel.pastPrograms + progressItems

                    // Fetching past programs also switches the selector to PAST.
                    uiModel.copy(pastPrograms = items, hasMorePast = result.hasMore, statusSelector = ProgramStatusSelectorUiModel(ProgramStatus.PAST))
                }

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({ result ->

                    uiModel = result

                    programsLiveData.value = result.statusSelector to result

                }, { ex ->

                    Logger2.logException(ex)

                    errorReporter.enqueue(ErrorMessageMapper().toErrorModel(ex)).show()
                })

        disposables.add(subscription)
    }

    fun loadUpcomingPrograms() {
        disposables.clear()

        val subscription = getMoreUpcomingProgramsUseCase.programsListWithoutTrials(pageSize)

                .observeOn(io.reactivex.schedulers.Schedulers.computation())

                .map { result ->

                    // Loading indicator items are not appended to the list
                    val progressItems = result.programs.items
                            .filterNot { it.javaClass == ProgramsLoadingItem::class.java }
                            .mapNotNull { UiModelMapper(appContext).transform(it) }

                    // The filter above drops only items whose class is exactly
                    // ProgramsLoadingItem, not its subclasses. The remaining items are appended
                    // after the upcoming rows already shown.
                    val items = uiModel.upcomingPrograms + progressItems

                    uiModel.copy(upcomingPrograms = items, hasMoreUpcoming = result.hasMore, statusSelector = ProgramStatusSelectorUiModel(ProgramStatus.UPCOMING))
                }

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({ result -> 

                    uiModel = result

                    programsLiveData.value = result.statusSelector to result

                }, { ex ->

                    Logger2.logException(ex)

                    errorReporter.enqueue(ErrorMessageMapper().toErrorModel(ex)).show()
                })

        disposables.add(subscription)
    }

    /**
     * Changes only the selected status and republishes the current lists. It does not load
     * anything.
     */
    fun selectStatus(status: ProgramStatusSelectorUiModel.ProgramStatus) {
        uiModel = uiModel.copy(statusSelector = ProgramStatusSelectorUiModel(status))

        when (status) {
            ProgramStatus.UPCOMING -> {

                programsLiveData.value = uiModel.statusSelector to uiModel
            }

            else -> {

                programsLiveData.value = uiModel.statusSelector to uiModel
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Disposing cancels any load still running, so no result is written to LiveData after the
        // ViewModel is cleared.
        disposables.dispose()
    }
}

/**
 * Publishes the oldest message not yet shown, so the screen observing the queue displays it.
 */
private fun ActionListener.show() = dismiss(null)
