/*
 * Checks whether the user has accepted terms. AppSettings.isBrivafenEnabled picks between the
 * BrivafenUseCase check and the HealthDataService2 terms-of-use check. That choice is made when
 * sync is called, not when the result is subscribed. Either source gets a timeout of
 * TermsOfUseUtils.retryLimit seconds on the io scheduler and errors with a TimeoutException if no
 * value arrives in time. Each Boolean result is saved in settings, posted as a sticky event and
 * re-emitted unchanged.
 */
package app.sync

import android.content.Context
import app.core.AppSettings
import app.core.TrackerApplication
import app.di.Session
import app.support.BrivafenUseCase
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import brivafen.SessionEvent
import ui.termsofuse.TermsOfUseSyncActionEvent
import ui.termsofuse.TermsOfUseUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The context must be a Session; the cast in init fails otherwise. Injection fills
 * brivafenUseCase before sync can run.
 */
class TermsSync(context: Context) : SyncTask {

    @Inject
    lateinit var brivafenUseCase: BrivafenUseCase

    init {
        (context as Session).repository.inject(this)
    }

    override fun sync(): Observable<Boolean> {
        return createTermsObservable()
    }

    private fun createTermsObservable(): Observable<Boolean> {
        return if (AppSettings.isBrivafenEnabled()) {
            // The same timeout and flatMap shape is used in both branches; only the source and the
            // handler differ.
            brivafenUseCase.checkBrivafen()
                .timeout(TermsOfUseUtils.retryLimit.toLong(),
                    TimeUnit.SECONDS,
                    Schedulers.io()
                )
                .flatMap(this::mapStipulation)
        } else {
            HealthDataService2.getInstance().checkTermsOfUseSingle().toObservable()
                .timeout(TermsOfUseUtils.retryLimit.toLong(),
                    TimeUnit.SECONDS,
                    Schedulers.io()
                )
                .flatMap(this::mapTermsOfUse)
        }
    }

    private fun mapStipulation(it: Boolean): Observable<Boolean> {
        // with brings the handler object's extension function into scope so that it can be called
        // on the Boolean.
        return with(BrivafenAcceptedHandler) { it.acceptBrivafen() }
    }

    private fun mapTermsOfUse(it: Boolean): Observable<Boolean> {
        return with(TermsAcceptedHandler) { it.acceptTermsOfUse() }
    }

    private object BrivafenAcceptedHandler {
        /**
         * The receiver is the checked result; it is saved, and it is also the second argument of
         * the posted SessionEvent.
         */
        fun Boolean.acceptBrivafen(): Observable<Boolean> {
            TrackerApplication.getInstance2().getSettings().setBrivafenAccepted(this)
            EventBus.getDefault().postSticky(SessionEvent(true, this))
            return Observable.just(this)
        }
    }

    private object TermsAcceptedHandler {
        /**
         * Same order as for brivafen: save the terms state, post the event, then emit the
         * value.
         */
        fun Boolean.acceptTermsOfUse(): Observable<Boolean> {
            // Unlike acceptBrivafen, this writes the terms-of-use setting and posts a
            // TermsOfUseSyncActionEvent.
            TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(this)
            EventBus.getDefault().postSticky(TermsOfUseSyncActionEvent(true, this))
            return Observable.just(this)
        }
    }
}
