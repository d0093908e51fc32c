/*
 * Drives the "me_page" screen: loadMeSections starts several Rx streams (avatar update, page
 * sections, a side error stream, what's-new, pending deep-link intent, goal completion messages)
 * and publishes their main-thread results through LiveData fields. User-facing errors are queued
 * in an ErrorMessageQueue, which is exposed as actionListener and flushed at set points. uiModels
 * moves between two placeholder lists and real items, and joinGoal rewrites single goal rows in
 * that list. Injected fields are filled in init, so they are ready once construction ends, and
 * onCleared disposes every subscription.
 */
package app.obvevel.ui

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.async.AndroidSchedulers
import app.avatar.AvatarUpdater
import app.common.OnceValue
import app.common.ScoreMapper
import common.loadingPlaceholderFactory
import common.placeholderFactory
import app.di.factories.SubcomponentProvider
import app.domain.DomainModel
import app.factory.ParamFactory
import app.goals.domain.CheckInGoalsUseCase
import app.goals.sections.GoalCompletionMessagesFlow
import app.goals.ui.GoalDetailUiMapper
import app.goals4.JoinedGoalUiModel
import app.imageloading.ImageLoader
import app.imageloading.ProfilePhotoPresenter
import app.messages.ActionListener
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.pages.PageSectionLoader
import app.pending.PendingActionSource
import postmessage.PostMessageCompletedUseCase
import messages.PostMessageSeenUseCase
import resources.R
import app.scheduling.TaskScheduler
import app.sync3.SyncEndpoint
import whatsnew.WhatsNewMessagesUseCase
import talrolix.SetTalroLixMessageUseCase
import talrolix.TalroLixLoader
import valbedex.EmptyStateUiModel
import com.norvolio.goalDetails.ui.models.GoalCompletionMessageUiModel
import com.ralnoto.tracker.legacy.track.StepTrackerService
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PermissionUtils
import com.ralnoto.tracker.legacy.utils.AppPreferences
import analytics.CacheManager
import goal.card.mapper.GoalItemMapper
import listitem.CardUiModel
import listitem.UiModel
import exceptions.WrappedException
import ui.messages.MessageUiModel
import ui.snackbar.SnackbarErrorMessageUiModel
import javax.inject.Inject

class MeSectionsViewModel(
    val app: Application
) : AndroidViewModel(app) {
    /**
     * hideLoading and loadMeSections compare uiModels.value with these two lists to tell which
     * placeholder state the screen is in.
     */
    private val placeholderItems: List<UiModel?> = List(10, loadingPlaceholderFactory())
    private val alternatePlaceholderItems: List<UiModel?> = List(10, placeholderFactory(false))

    /**
     * Starts on the loading placeholders, so the first frame shows them before any data arrives.
     */
    var uiModels = MutableLiveData<List<UiModel?>?>(placeholderItems)
        private set
    var isLoading = MutableLiveData(false)
        private set
    var whatsNewAvailable = MutableLiveData<OnceValue<Boolean>>()
        private set
    /**
     * Holds the page streams and also the subscriptions from the mark and dismiss methods, so
     * disposables.clear() in loadMeSections cancels any of those still running.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Holds a plain String rather than a OnceValue, so LiveData hands the last URI to every new
     * observer.
     */
    val deepLinkUri = MutableLiveData<String>()
    var goalCompletionMessage = MutableLiveData<OnceValue<GoalCompletionMessageUiModel>>()
        private set
    private val messageBus = ErrorMessageQueue()

    /**
     * The same queue that handleError fills, exposed through the ActionListener type.
     */
    val actionListener: ActionListener
        get() = messageBus

    @Inject
    lateinit var preferencesManager: AppPreferences

    @Inject
    lateinit var updateAvatarHrefInPreferencesUseCase: AvatarUpdater

    @Inject
    lateinit var whatsNewMessagesUseCase: WhatsNewMessagesUseCase

    @Inject
    lateinit var postMessageSeenUseCase: PostMessageSeenUseCase

    @Inject
    lateinit var postMessageCompletedUseCase: PostMessageCompletedUseCase

    @Inject
    lateinit var updateTalroLixMessageUseCase: TalroLixLoader

    @Inject
    lateinit var postTalroLixMessageSeenUseCase: SetTalroLixMessageUseCase

    @Inject
    lateinit var buildMePageUseCase: PageSectionLoader

    @Inject
    lateinit var uiModelMappers: List<@JvmSuppressWildcards ScoreMapper>

    @Inject
    lateinit var goalCheckInUseCase: CheckInGoalsUseCase

    @Inject
    lateinit var getPendingActionUseCase: PendingActionSource

    @Inject
    lateinit var getGoalCompletionMessagesUseCase: GoalCompletionMessagesFlow

    /**
     * Refers only to the most recent joinGoal subscription, while goalDisposables collects all of
     * them; onCleared disposes both.
     */
    private var pageDisposable: io.reactivex.disposables.Disposable? = null
    private val goalDisposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Throws ClassCastException if the Application is not a SubcomponentProvider. The injected
     * fields are uninitialised until this runs.
     */
    init {
        (app as SubcomponentProvider).subcomponent().injectHome(this)
    }

    /**
     * If no data replaced the loading placeholders, they are swapped for the alternate list. The
     * next loadMeSections sees that list and restores the loading placeholders.
     */
    private fun hideLoading() {
        isLoading.value = false
        if (uiModels.value == placeholderItems) {
            uiModels.value = alternatePlaceholderItems
        }
    }

    /**
     * Builds a new list in which only a JoinedGoalUiModel with a matching goalId gets the loading
     * flag. The list is published even when nothing matched; a null list is left alone.
     */
    private fun setGoalLoading(goalId: String, loading: Boolean) {
        val currentGoals = uiModels.value ?: return
        val newGoals = currentGoals.map { goal ->
            if (goal is JoinedGoalUiModel && goal.goalId == goalId) {
                goal.copy(isLoading = loading)
            } else {
                goal
            }
        }
        uiModels.value = newGoals
    }

    /**
     * The matched row is replaced by GoalItemMapper's result. mapNotNull also drops any null
     * entries already in the list, and it drops the matched row as well if the mapper yields null.
     */
    private fun replaceGoal(goal: DomainModel, goalId: String) {
        val currentGoals = uiModels.value ?: return
        val newGoalUiModel = GoalItemMapper(app).transform(goal)
        val newGoals = currentGoals.mapNotNull { currentGoal ->
            when {
                currentGoal is JoinedGoalUiModel && currentGoal.goalId == goalId -> newGoalUiModel
                else -> currentGoal
            }
        }
        uiModels.value = newGoals
    }

    /**
     * When showLogout is false, a WrappedException is reduced to its cause before mapping;
     * otherwise the wrapper reaches ErrorMessageMapper. For example, during a refresh an error
     * before the first success is unwrapped, while a plain load keeps the wrapper. Nothing is
     * flushed here.
     */
    private fun handleError(error: Throwable, showLogout: Boolean) {
        Logger2.logException(error)
        val fixedError = if (error is WrappedException && !showLogout) {
            error.cause ?: error
        } else {
            error
        }
        val errorModel = ErrorMessageMapper().toErrorModel(throwable = fixedError)
        messageBus.enqueue(errorModel)
    }

    /**
     * The first mapper in the injected list that returns non-null wins, so list order sets
     * precedence. A null result is dropped by the mapNotNull in loadMeSections.
     */
    private fun mapToUiModel(goal: DomainModel): UiModel? {
        uiModelMappers.forEach { mapper ->
            val uiModel = mapper.transform(goal)
            if (uiModel != null) {
                return uiModel
            }
        }

        Logger2.logInfo("mapToUiModel: no UiModel mapper found for $goal")
        return null
    }

    fun loadMeSections(refresh: Boolean = false) {
        if (refresh) {
            // On refresh, every SyncEndpoint is marked dirty in the cache before the sections are
            // loaded again.
            CacheManager.INSTANCE.markAllDirty(*SyncEndpoint.values())
        }
        isLoading.value = true
        // Captured by the lambdas below. It starts as !refresh and becomes true after the first
        // successful page emission, and that changes how later errors are unwrapped.
        var showLogout = !refresh
        // Coming from the alternate placeholders, the loading placeholders come back. On a refresh
        // with real items, those items stay and every card is expanded.
        if (uiModels.value == alternatePlaceholderItems) {
            uiModels.value = placeholderItems
        } else if (refresh) {
            uiModels.value = setAllItemsExpanded()
        }
        // Disposes the previous call's streams so repeated loads do not stack subscriptions.
        disposables.clear()

        disposables.add(updateAvatarHrefInPreferencesUseCase.updateAvatarHref())

        val meSectionsObservable = buildMePageUseCase.loadSections("me_page")
            .map { sections ->
                val sectionItems = ArrayList<DomainModel>()
                sections.forEach {
                    sectionItems.addAll(it.items)
                }

                // The cast to MutableList is what allows the remove call below.
                val allItems = sectionItems.mapNotNull { mapToUiModel(it) } as MutableList<UiModel>

                // The empty list goes on unchanged, and the subscriber then keeps whatever
                // uiModels already shows.
                if (allItems.isEmpty()) {
                    return@map allItems
                }

                val messageCard = allItems.find {
                    it is MessageUiModel || it is JoinedGoalUiModel
                }
                val emptyStateCard = allItems.find {
                    it is EmptyStateUiModel
                }
                // True when there is no EmptyStateUiModel at all or when its items list is empty.
                val isEmptyStateEmpty = (emptyStateCard as? EmptyStateUiModel)?.items?.isEmpty() ?: true

                // Drop the empty-state card when it has no items and no message or joined-goal card is shown
                if (isEmptyStateEmpty && messageCard == null) {
                    // When no empty-state card exists, emptyStateCard is null and nothing is
                    // removed.
                    allItems.remove(emptyStateCard)
                }
                allItems
            }
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(meSectionsObservable
            .subscribe({
                // The order on success is: leave loading, publish non-empty items, flush queued
                // errors, set showLogout, then check the catalog data.
                hideLoading()
                if (it.isNotEmpty()) {
                    uiModels.value = it
                }
                messageBus.flush()
                showLogout = true
                syncCatalogTasks()
            }, { error ->
                hideLoading()
                handleError(error, showLogout)
                messageBus.flush()
            }))

        // Errors that the loader emits as values rather than as terminal failures. LATEST keeps
        // only the newest one if the main thread falls behind.
        val errorsObservable = buildMePageUseCase.errorSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEach { notification ->
                notification.value?.let { throwable -> handleError(throwable, showLogout) }
            }

        // A terminal failure of the error stream itself is only logged.
        disposables.add(errorsObservable.subscribe({}) { error ->
            Logger2.logException(error)
        })

        val whatsNewObservable =
            whatsNewMessagesUseCase.load()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(whatsNewObservable.subscribe({ whatsNewMessages ->
            whatsNewAvailable.value = OnceValue(whatsNewMessages.isNotEmpty())
        }, {
            Logger2.logException(it)
        }))

        val pendingActionObservable = getPendingActionUseCase.getPendingAction()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Only an intent with action PENDING_DEEPLINK_ACTION and non-null data is acted on; all
        // other intents are ignored.
        disposables.add(pendingActionObservable.subscribe({ intent: Intent? ->
            when {
                intent == null -> return@subscribe
                intent.action != "PENDING_DEEPLINK_ACTION" -> return@subscribe
                intent.data == null -> {
                    Logger2.logInfo("MeSectionsViewModel: Missing intent data for deeplink action")
                    return@subscribe
                }
                else -> {
                    deepLinkUri.value = intent.data.toString()
                    // Clears the data after publishing, so if the same intent object is emitted
                    // again it stops at the null-data branch.
                    intent.data = null
                }
            }
        }, {
            Logger2.logException(it)
        }))

        val goalCompletionMessageObservable =
            getGoalCompletionMessagesUseCase.loadGoalCompletionMessages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Each message is mapped, and only a GoalCompletionMessageUiModel is kept. When several
        // match, each one overwrites the previous value in turn.
        disposables.add(goalCompletionMessageObservable.subscribe({ goalCompletionMessages ->
            goalCompletionMessages.forEach {
                GoalDetailUiMapper(app).transform(it)?.let { uiModel ->
                    if (uiModel is GoalCompletionMessageUiModel) {
                        goalCompletionMessage.value = OnceValue(uiModel)
                    }
                }
            }
        }, {
            Logger2.logException(it)
        }))

        // A full drawer-index sync is scheduled on every call, whatever the streams later return.
        val task = ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK")
        TaskScheduler.schedule(getApplication<Application>(), task)
    }

    /**
     * Sets isExpanded on the existing card objects in place. map returns a new list of the same
     * objects, and that list is then assigned to uiModels.
     */
    private fun setAllItemsExpanded(): List<UiModel?>? {
        return uiModels.value?.map { item ->
            if (item is CardUiModel) {
                item.isExpanded = true
            }
            item
        }
    }

    /**
     * Runs after each successful page emission and schedules a catalog task only while the
     * repository has no activities or no achievements.
     */
    private fun syncCatalogTasks() {
        if (!DataRepository.hasActivities()) {
            val task = ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK")
            TaskScheduler.schedule(getApplication<Application>(), task)
        }
        if (!DataRepository.hasAchievements()) {
            val task = ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK")
            TaskScheduler.schedule(getApplication<Application>(), task)
        }
    }

    fun createImageDownloader(
        activity: AppCompatActivity,
        imageDownloadService: ImageLoader
    ): ProfilePhotoPresenter {
        // Gives the presenter the shared queue, so its errors surface the same way as page errors.
        return ProfilePhotoPresenter(activity, imageDownloadService, messageBus)
    }

    /**
     * Marks the row loading first. On success the row is replaced with the checked-in goal; on
     * failure the loading flag is cleared and an error is queued.
     */
    fun joinGoal(goalId: String) {
        setGoalLoading(goalId, true)

        val checkInGoalObservable = goalCheckInUseCase(
            CheckInGoalsUseCase.CheckInGoalParams(goalId = goalId))
            .observeOn(AndroidSchedulers.mainThread())

        pageDisposable = checkInGoalObservable.subscribe({
            replaceGoal(it, goalId)
        }, { error ->
            Logger2.logException(error)
            setGoalLoading(goalId, false)
            val errorModel = ErrorMessageMapper().toErrorModel(error, false)
            // Calls dismiss on what enqueue returns, and no flush follows.
            messageBus.enqueue(errorModel).dismiss()
        }).also { goalDisposables.add(it) }
    }

    /**
     * A null id does nothing; otherwise the message is posted as seen (true).
     */
    fun markMessageSeen(messageId: String?) {
        messageId?.let {
            disposables.add(postMessageSeenUseCase.execute(
                Pair(
                    messageId,
                    true
                )
            ).subscribe({}, {
                Logger2.logException(it)
            }))
        }
    }

    fun markMessageCompleted(messageId: String?) {
        messageId?.let {
            disposables.add(postMessageCompletedUseCase.execute(messageId)
                .subscribe({}, {
                    Logger2.logException(it)
                }))
        }
    }

    /**
     * Uses the same use case as markMessageSeen, with false.
     */
    fun markMessageUnseen(messageId: String?) {
        messageId?.let {
            disposables.add(postMessageSeenUseCase.execute(
                Pair(
                    messageId,
                    false
                )
            ).subscribe({}, {
                Logger2.logException(it)
            }))
        }
    }

    /**
     * Failures are only logged; nothing reaches the error queue.
     */
    fun dismissWhatsNewMessage(key: String) {
        disposables.add(updateTalroLixMessageUseCase.loadMessage(key).subscribe({}, {
            Logger2.logException(it)
        }))
    }

    /**
     * Clears the page streams, then disposes the latest goal subscription and clears all goal
     * subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        pageDisposable?.dispose()
        goalDisposables.clear()
    }

    fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
        // The requesting flag is cleared for every result, before the request code is checked.
        preferencesManager.isRequestingPermissions = false
        if (PermissionUtils.isActivityRecognitionRequest(requestCode)) {
            // Tracking is enabled if any permission in the result was granted. Otherwise tracking
            // is disabled and a denial snackbar is queued and flushed at once.
            if (PermissionUtils.anyGranted(grantResults)) {
                StepTrackerService.setTrackingEnabled(getApplication<Application>(), true)
            } else {
                StepTrackerService.setTrackingEnabled(getApplication<Application>(), false)
                messageBus.enqueue(SnackbarErrorMessageUiModel(R.string.permission_denied))
                messageBus.flush()
            }
        }
    }

    /**
     * A null id does nothing; otherwise the message id is passed with true, and failures are only
     * logged.
     */
    fun markTalroLixMessageSeen(messageId: String?) {
        messageId?.let {
            disposables.add(postTalroLixMessageSeenUseCase.invoke(
                Pair(
                    messageId,
                    true
                )
            ).subscribe({}, {
                Logger2.logException(it)
            }))
        }
    }

    companion object
}
