/*
 * Drives a goal details screen. It picks how to load a goal from its catalog availability, then
 * loads joined goals together with tracker sync info and a completion message, and publishes the
 * results through LiveData fields that the screen observes. Dependencies are field-injected in
 * init from the application's goals component. Two fields carry state between calls: currentGoal
 * is set by the available-goal load and read by joining and allowance checks, and
 * joinedGoalDetails is set by joined loads and read by quit, schedule, check-in and reload. Each
 * Rx chain is observed on the main thread before writing LiveData, and its Disposable is kept so
 * onCleared can dispose it.
 */
package app.tracking.ui2

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.Single
import catalog.model.CatalogGoalDomainModel
import goal.card.mapper.GoalCardsMapper
import com.norvolio.dagger.GoalsComponentProvider
import com.norvolio.goalDetails.ui.models.GoalCompletionMessageUiModel
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import com.ralnoto.tracker.legacy.track.StepTrackerService
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PermissionUtils
import com.ralnoto.tracker.legacy.utils.AppPreferences
import analytics.CacheManager.INSTANCE as CacheManager
import app.domain.DomainModel
import emptystate.EmptyUiModel
import app.async.AndroidSchedulers
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.common.OnceValue
import io.reactivex.disposables.Disposable
import reminder.GoalCompletionMessage
import reminder.GoalState
import reminder.GoalDomainModel
import app.goals.ui4.ErrorMessageMapper as GoalErrorMessageMapper
import goalutils.ScheduleDateFormatter
import app.goals2.JoinedGoalsObservable
import app.goals.ui.CalendarMapper
import app.calendar.CalendarDateUiModel
import app.goals.ui.GoalDetailUiMapper
import messages.PostMessageSeenUseCase
import resources.StringIds
import ui.snackbar.SnackbarErrorMessageUiModel
import app.sync3.SyncEndpoint
import app.trackers2.TrackersLastSyncDomainModel
import app.synctime.TrackersLastSyncTimeUiMapper
import app.synctime.TrackersLastSyncTimeUiModel
import app.trackers.collection.TrackerSummarySingle
import listitem.SpacingItem
import listitem.UiModel
import app.goals.domain.AvailableGoalByKeyLoader
import app.goals.domain.CatalogGoalLoader
import app.goals.domain.CatalogGoalsFetcher
import app.goals.domain.CheckInGoalsUseCase
import app.goals.domain.GoalAllowanceChecker
import app.goals.domain.GoalAllowanceChecker.GoalAllowanceResult
import app.goals.domain.GoalByKeyLoader
import app.goals.domain.GoalCompletionMessageLoader
import app.goals.domain.JoinGoalUseCase
import app.goals.domain.JoinedGoalByIdFetcher
import app.goals.domain.JoinedGoalByKeyFetcher
import app.goals.domain.ReminderScheduler
import javax.inject.Inject

/**
 * The Application passed in must implement GoalsComponentProvider, because init casts it to that
 * type.
 */
class GoalDetailsViewModel(val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var preferencesManager: AppPreferences

    @Inject
    lateinit var getCatalogGoalAvailabilityUseCase: AvailableGoalByKeyLoader

    @Inject
    lateinit var getAvailableCatalogGoalUseCase: CatalogGoalsFetcher

    @Inject
    lateinit var getIneligibleCatalogGoalUseCase: CatalogGoalLoader

    @Inject
    lateinit var getActiveJoinedGoalByKeyUseCase: JoinedGoalByKeyFetcher

    @Inject
    lateinit var getJoinedGoalByIdUseCase: JoinedGoalByIdFetcher

    @Inject
    lateinit var joinGoalUseCase: JoinGoalUseCase

    @Inject
    lateinit var checkInGoalUseCase: CheckInGoalsUseCase

    @Inject
    lateinit var quitGoalUseCase: GoalByKeyLoader

    @Inject
    lateinit var checkTrackerConnectionUseCase: GoalAllowanceChecker

    @Inject
    lateinit var joinedGoalsUseCase: JoinedGoalsObservable

    @Inject
    lateinit var trackersLastSyncTimeUseCase: TrackerSummarySingle

    @Inject
    lateinit var getGoalCompletionMessageUseCase: GoalCompletionMessageLoader

    @Inject
    lateinit var setGoalScheduleUseCase: ReminderScheduler

    @Inject
    lateinit var postMessageSeenUseCase: PostMessageSeenUseCase

    /**
     * Holds the whole page model: a SpacingItem placeholder while loading, the mapped goal model,
     * or EmptyUiModel when mapping gives null or a load fails with loadError left true.
     */
    val pageStateLiveData = MutableLiveData<UiModel?>()
    /**
     * Written only by updateGoalSchedule, which restores the value held before the call if
     * scheduling fails.
     */
    val goalScheduleLiveData = MutableLiveData<GoalScheduleUiModel?>()
    /**
     * Set to null whenever the sync mapper's result is not a TrackersLastSyncTimeUiModel.
     */
    val messageLiveData = MutableLiveData<TrackersLastSyncTimeUiModel?>()

    /**
     * These fields wrap one-shot events in OnceValue.
     */
    val goalUpdatedLiveData = MutableLiveData<OnceValue<Boolean>>()
    val activeGoalLiveData = MutableLiveData<OnceValue<Boolean>>()
    val notifyDialogLiveData = MutableLiveData<OnceValue<Boolean>>()
    val permissionDialogLiveData = MutableLiveData<OnceValue<Boolean>>()
    val goalCompletionLiveData = MutableLiveData<OnceValue<GoalScheduleUiModel>>()

    /**
     * Only ever set to false in this class: after a goal-details stream terminates, or when there
     * is no joined goal to reload.
     */
    val loadingLiveData = MutableLiveData<Boolean>(false)
    /**
     * False while a catalog goal is loaded; true after a joined state has been configured or a
     * join succeeds.
     */
    val joinLoadingLiveData = MutableLiveData(false)

    val errorHandler = ErrorMessageQueue()
    /**
     * Alias that returns the same queue instance as errorHandler.
     */
    val errorHandlerQueue: ErrorMessageQueue
        get() = errorHandler

    private var joinedGoalsSubscription: Disposable? = null
    private var joinSubscription: Disposable? = null
    private var calendarSubscription: Disposable? = null
    private var scheduleSubscription: Disposable? = null
    private var quitSubscription: Disposable? = null
    /**
     * Shared by openGoalByStatus and both catalog loaders, so starting any of them disposes
     * whichever load came before.
     */
    private var goalLoadSubscription: Disposable? = null
    private var messageSeenSubscription: Disposable? = null
    /**
     * Set only by the available-goal load and cleared by the ineligible load. While it is null,
     * joinGoal sends null and checkTrackerConnection returns Allowed.
     */
    private var currentGoal: CatalogGoalDomainModel? = null
    /**
     * Latest joined goal seen by configureState, joinGoal or a successful schedule update. It is
     * read for ids, keys and the reminder frequency.
     */
    private var joinedGoalDetails: GoalDomainModel? = null
    val goalCompletionMessageLiveData = MutableLiveData<OnceValue<GoalCompletionMessageUiModel>>()

    /**
     * Injection must run before any method is called, because every use case is a lateinit field.
     */
    init {
        (app as GoalsComponentProvider).goalsComponent().inject(this)
    }

    /**
     * Always shows the loading placeholder, because isReload is passed as true.
     */
    private fun loadJoinedGoal(id: String?) {
        subscribeGoalDetails({ getActiveJoinedGoalByKeyUseCase(id) }, true)
    }

    private fun loadAvailableGoal(id: String?) {
        joinLoadingLiveData.value = false
        goalLoadSubscription?.dispose()
        goalLoadSubscription = getAvailableCatalogGoalUseCase(id)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                currentGoal = it
                pageStateLiveData.value = GoalCardsMapper(app).toUiModel(it) ?: EmptyUiModel()
            }
            .subscribe(
                {},
                { handleError(it) }
            )
    }

    private fun loadIneligibleGoal(id: String?) {
        joinLoadingLiveData.value = false
        goalLoadSubscription?.dispose()
        goalLoadSubscription =
            getIneligibleCatalogGoalUseCase(id).observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Clearing currentGoal means a later join or allowance check does not act on a
                    // goal that was loaded before.
                    currentGoal = null
                    pageStateLiveData.value = GoalCardsMapper(app).toUiModel(it) ?: EmptyUiModel()
                }
                .subscribe({}, { handleError(it) })
    }

    // Loads the joined goal, adds its tracker sync info and completion message, then publishes the state.
    private fun subscribeGoalDetails(source: () -> Single<GoalDomainModel>, isReload: Boolean = true) {
        // With isReload false, the current page stays visible during the reload.
        if (isReload) pageStateLiveData.value = SpacingItem()
        joinedGoalsSubscription?.dispose()
        // Trace: the source Single gives the goal, and buildGoalStream emits one list per tracker
        // summary emission. For each list the completion message is fetched and appended only when
        // present. For example, an editable goal with progress and a message gives [goal, sync,
        // message]. configureState then runs once for every emitted list.
        joinedGoalsSubscription =
            source().flatMapObservable { goal ->
                buildGoalStream(goal).flatMapSingle { list ->
                    getGoalCompletionMessageUseCase(goal)
                        .map { if (it.isEmpty) list else list + it.get() }
                }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .map { configureState(it) }
                .doAfterTerminate { loadingLiveData.value = false }
                .subscribe({}, { handleError(it) })
    }

    /**
     * Entries are handled in list order, so the goal page is set before sync info and the message.
     * Null entries fall to the else branch.
     */
    private fun configureState(list: List<DomainModel?>) {
        list.map {
            when (it) {
                is GoalDomainModel -> {
                    joinedGoalDetails = it
                    pageStateLiveData.value = GoalDetailUiMapper(app).toUiModel(it) ?: EmptyUiModel()
                }
                is TrackersLastSyncDomainModel -> {
                    messageLiveData.value =
                        TrackersLastSyncTimeUiMapper(app).transform(it) as? TrackersLastSyncTimeUiModel
                }
                is GoalCompletionMessage -> {
                    (GoalDetailUiMapper(app).toUiModel(it) as? GoalCompletionMessageUiModel)?.let { u ->
                        goalCompletionMessageLiveData.value = OnceValue(u)
                    }
                }
                else -> {}
            }
        }
        // Set after every emitted list, not only the first one.
        joinLoadingLiveData.value = true
    }

    /**
     * Passing loadError as false logs the error and shows it, but keeps the current page instead
     * of replacing it with EmptyUiModel.
     */
    private fun handleError(error: Throwable, loadError: Boolean = true) {
        Logger2.logException(error)
        if (loadError) pageStateLiveData.value = EmptyUiModel()
        val queue = errorHandler
        queue.post(ErrorMessageMapper().toErrorModel(error)).dispatch()
    }

    fun onPermissionResult(
        requestCode: Int,
        grantResults: IntArray
    ) {
        // The requesting flag is cleared for every result, before the request code is checked.
        preferencesManager.isRequestingPermissions = false
        // Results for any other request code change nothing besides the flag.
        if (PermissionUtils.isActivityRecognitionRequest(requestCode)) {
            // When nothing is granted, step tracking is turned off and a snackbar is queued. Any
            // granted entry turns tracking on.
            if (!PermissionUtils.anyGranted(grantResults)) {
                StepTrackerService.setTrackingEnabled(getApplication<Application>(), false)
                errorHandler.post(SnackbarErrorMessageUiModel(StringIds.permissionDeniedMessage))
                errorHandler.dispatch()
            } else {
                StepTrackerService.setTrackingEnabled(getApplication<Application>(), true)
            }
        }
    }

    fun updateGoalSchedule(uiModel: GoalScheduleUiModel) {
        val endDate = ScheduleDateFormatter.formatEndDate(uiModel.time, uiModel.dayOfTheWeek)
        // Captured before the request, so the error handler can roll the schedule display back.
        val previousSchedule = goalScheduleLiveData.value
        // The reminder frequency comes from joinedGoalDetails and is null when no joined goal has
        // been loaded.
        scheduleSubscription = setGoalScheduleUseCase.scheduleGoalState(
            ReminderScheduler.Params(
                uiModel.key,
                endDate,
                uiModel.isReminderOn,
                joinedGoalDetails?.schedule()?.reminderFrequency
            )
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // If no joined goal is held, joinedGoalDetails stays null and only the
                    // schedule display is updated.
                    val goal = joinedGoalDetails?.withSchedule(it)
                    joinedGoalDetails = goal
                    goalScheduleLiveData.value = GoalDetailUiMapper(app).toScheduleUiModel(it)
                },
                {
                    handleError(it, false)
                    goalScheduleLiveData.value = previousSchedule
                }
            )
    }

    fun joinGoal(trackerId: Int?) {
        // After the join succeeds, the joined-goals observable is subscribed, and each of its
        // emissions is mapped back to the same joined goal. The success block therefore runs once
        // per emission.
        joinSubscription = joinGoalUseCase(JoinGoalUseCase.JoinGoalParams(currentGoal, trackerId))
            .flatMapObservable { joinedGoal -> joinedGoalsUseCase().map { joinedGoal } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    joinedGoalDetails = it
                    pageStateLiveData.value = GoalDetailUiMapper(app).toUiModel(it)
                    goalUpdatedLiveData.value = OnceValue(true)
                    joinLoadingLiveData.value = true
                    // The completion event fires only when the mapper returns a schedule model for
                    // the goal's schedule.
                    GoalDetailUiMapper(app).toScheduleUiModel(it.schedule())?.let { model -> goalCompletionLiveData.value = OnceValue(model) }
                }, {
                    Logger2.logException(it)
                    // Join errors use the goal-specific message mapper and leave the page
                    // unchanged.
                    errorHandler.post(GoalErrorMessageMapper().toErrorMessage(it)).dispatch()
                }
            )
    }

    /**
     * Quits by the joined goal's id, then reopens it by key so the page shows its new catalog
     * state.
     */
    fun quitGoal() {
        quitSubscription = quitGoalUseCase(joinedGoalDetails?.id())
            .flatMapObservable { joinedGoalsUseCase() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openGoalByStatus(joinedGoalDetails?.key())
                activeGoalLiveData.value = OnceValue(true)

            }, {
                Logger2.logException(it)
                // On failure the goal is still reopened, but without the placeholder.
                openGoalByStatus(joinedGoalDetails?.key(), false)
                errorHandler.post(ErrorMessageMapper().toErrorModel(it, false)).dispatch()
            })
    }

    fun startStepTracking(activity: Activity, trackerId: Int?) {
        // Without a step sensor, tracking is not enabled and no join is attempted.
        if (StepTrackerService.hasStepSensor()) {
            StepTrackerService.enableFromActivity(activity)
            joinGoal(trackerId)
        }
    }

    /**
     * Reloads by the joined goal's id and never shows the placeholder.
     */
    fun loadJoinedGoalDetails(refresh: Boolean = true) {
        val goalKey = joinedGoalDetails?.id()

        if (goalKey != null) {
            if (refresh) {
                // Marks the joined-goals sync endpoint dirty in the cache, so the reload does not
                // reuse cached results.
                CacheManager.markAllDirty(SyncEndpoint.GET_JOINED_AND_COMPETED_GOALS)
            }
            subscribeGoalDetails(
                { getJoinedGoalByIdUseCase(goalKey) },
                false
            )
        } else {
            // Nothing to reload, so the loading state is cleared directly.
            loadingLiveData.value = false
        }
    }

    fun markMessageSeen(messageId: String) {
        messageSeenSubscription =
            postMessageSeenUseCase.execute(Pair(messageId, false))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // The reload passes refresh as false, so the cache is left as it is.
                    loadJoinedGoalDetails(false)
                }
                .subscribe({}, { Logger2.logException(it) })
    }

    /**
     * Allowed joins the goal, Restricted and Denied each raise their own dialog event, and any
     * other result is ignored.
     */
    fun handleTrackerAllowance(trackerId: Int?) {
        joinSubscription = checkTrackerConnection()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it) {
                    GoalAllowanceResult.Allowed -> joinGoal(trackerId)
                    GoalAllowanceResult.Restricted -> notifyDialogLiveData.value = OnceValue(true)
                    GoalAllowanceResult.Denied -> permissionDialogLiveData.value = OnceValue(true)
                    else -> {}
                }
            }, {
                Logger2.logException(it)
                errorHandler.post(ErrorMessageMapper().toErrorModel(it)).dispatch()
            })
    }

    /**
     * Any result other than Allowed reopens the current goal without the placeholder. An error
     * reopens it with the placeholder after showing the message.
     */
    fun handleTrackerAllowanceWithRetry(trackerId: Int?) {
        joinSubscription = checkTrackerConnection()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it == GoalAllowanceResult.Allowed) {
                    joinGoal(trackerId)
                } else {
                    openGoalByStatus(currentGoal?.key, false)
                }
            }, {
                Logger2.logException(it)
                errorHandler.post(ErrorMessageMapper().toErrorModel(it)).dispatch()
                openGoalByStatus(currentGoal?.key)
            })
    }


    /**
     * Only open goals are checked, and a null isPublic counts as false. Other goals, including a
     * null currentGoal, resolve to Allowed at once.
     */
    private fun checkTrackerConnection(): Single<GoalAllowanceResult> =
        if (currentGoal?.isOpen == true) {
            checkTrackerConnectionUseCase(currentGoal?.isPublic ?: false)
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Single.just(GoalAllowanceResult.Allowed)
        }

    /**
     * Entries that are not CalendarDateUiModel are dropped before mapping. A successful check-in
     * replaces the page model.
     */
    fun loadCalendarDays(calendarDayUiModels: List<*>) {
        calendarSubscription =
            checkInGoalUseCase(
                CheckInGoalsUseCase.CheckInGoalParams(
                    joinedGoalDetails?.id(),
                    CalendarMapper.toDomainEntries(calendarDayUiModels.filterIsInstance<CalendarDateUiModel>()), true
                )
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pageStateLiveData.value = GoalDetailUiMapper(app).toUiModel(it)
                }, {
                    Logger2.logException(it)
                    errorHandler.post(ErrorMessageMapper().toErrorModel(it, false)).dispatch()
                })
    }

    /**
     * Loads a joined goal by id through the shared details stream, showing the placeholder unless
     * isReload is false.
     */
    fun loadGoalById(goalKey: String?, isReload: Boolean = true) {
        subscribeGoalDetails(
            { getJoinedGoalByIdUseCase(goalKey) },
            isReload
        )
    }

    /**
     * Opens the goal according to its catalog availability:
     *
     * * [GoalState.AVAILABLE] -> [loadAvailableGoal]
     * * [GoalState.ACTIVE] -> [loadJoinedGoal]
     * * else -> [loadIneligibleGoal]
     */
    fun openGoalByStatus(goalKey: String?, isReload: Boolean = true) {

        // set loading state
        if (isReload) pageStateLiveData.value = SpacingItem()

        // Disposing here also cancels a catalog load that is still running from an earlier open.
        goalLoadSubscription?.dispose()
        goalLoadSubscription = getCatalogGoalAvailabilityUseCase(goalKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it) {
                    // AVAILABLE and ACTIVE pick their loaders, and every other state shows the
                    // ineligible goal.
                    GoalState.AVAILABLE -> loadAvailableGoal(goalKey)
                    GoalState.ACTIVE -> loadJoinedGoal(goalKey)
                    else -> loadIneligibleGoal(goalKey)
                }
            }, {
                handleError(it)
            })
    }

    // Joined open goals are paired with the trackers' last sync info.
    private fun buildGoalStream(goal: GoalDomainModel): Observable<List<DomainModel?>> =
        if (goal.isEditable() && goal.hasProgress())
            /**
             * Emits one list per tracker summary emission, using only the first item. That slot is
             * null when the item is not a TrackersLastSyncDomainModel.
             */
            trackersLastSyncTimeUseCase()
                .map { listOf<DomainModel?>(goal, it.items.firstOrNull() as? TrackersLastSyncDomainModel) }
        else
            Observable.just(listOf<DomainModel?>(goal))

    /**
     * Disposes every stored subscription, so no result writes LiveData after the view model is
     * cleared.
     */
    override fun onCleared() {
        scheduleSubscription?.dispose()
        joinSubscription?.dispose()
        calendarSubscription?.dispose()
        quitSubscription?.dispose()
        messageSeenSubscription?.dispose()
        joinedGoalsSubscription?.dispose()
        goalLoadSubscription?.dispose()
    }
}
