package app.session

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di.InjectorComponent
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.pelrolix.PelroLixDetailsUseCase
import app.pelrolix.PelroLixRefreshUseCase
import app.pelrolix.ProgramParticipantRemovalUseCase
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.Completable
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The session (pelrolix) details screen: loads one session by id or by external key, maps it to a
 * SessionItem, and joins or leaves the session when its action button is tapped.
 */
class SessionDetailsViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var pelroLixDetailsUseCase: PelroLixDetailsUseCase

    @Inject
    lateinit var pelroLixRefreshUseCase: PelroLixRefreshUseCase

    @Inject
    lateinit var programParticipantRemovalUseCase: ProgramParticipantRemovalUseCase

    @Inject
    lateinit var sessionStateMapper: SessionStateMapper

    private val sessionDetailsLiveData = MutableLiveData<SessionItem>()
    private val errorMessageQueue = ErrorMessageQueue()
    private val disposables = CompositeDisposable()
    private var loadDisposable: Disposable? = null

    /** Id (or external key) and flag of the last load, so an action can reload the same session. */
    private var lastRequest: Pair<String, Boolean>? = null

    /**
     * The Application must implement InjectorComponent, or this cast throws. Injection has to
     * finish here, before loadSession reads the use cases.
     */
    init {
        (application as InjectorComponent).injector.inject(this)
    }

    fun sessionDetails(): LiveData<SessionItem> = sessionDetailsLiveData

    fun serviceComponent(): ErrorMessageQueue = errorMessageQueue

    /**
     * external looks the session up by its external key instead of its id. A new load ends the
     * previous one, so an older answer cannot overwrite a newer one.
     */
    fun loadSession(id: String, external: Boolean = false) {
        lastRequest = id to external
        loadDisposable?.dispose()
        loadDisposable = pelroLixDetailsUseCase.execute(id to external)
            .map { sessionStateMapper.fromDomain(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { sessionDetailsLiveData.value = it },
                { onError(it) }
            )
    }

    /**
     * A session the user takes part in: the tap leaves it (removes the user's participant).
     */
    fun onSessionSelected(item: SessionItem) {
        val participantId = item.bookmarked2 ?: return
        runAction(programParticipantRemovalUseCase.removeParticipant(participantId), false)
    }

    /**
     * A session the user does not take part in yet: the tap joins it. force tells that the screen
     * was opened by the session's external key, which the reload then uses again.
     */
    fun onSessionRequested(item: SessionItem, force: Boolean) {
        runAction(pelroLixRefreshUseCase.refreshPelroLix(item.sessionId, item.startTime), force)
    }

    private fun runAction(action: Completable, external: Boolean) {
        disposables.add(
            action
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { reload(external) },
                    { onError(it) }
                )
        )
    }

    private fun reload(external: Boolean) {
        val (id, wasExternal) = lastRequest ?: return
        loadSession(id, external || wasExternal)
    }

    private fun onError(throwable: Throwable) {
        Logger2.logException(throwable)
        errorMessageQueue.enqueue(ErrorMessageMapper().toErrorModel(throwable)).dismiss()
    }

    override fun onCleared() {
        super.onCleared()
        loadDisposable?.dispose()
        disposables.clear()
    }
}
