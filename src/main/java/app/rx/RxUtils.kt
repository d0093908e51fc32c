/*
 * Provides Completable and Observable helpers that merge with delayed errors, run a follow-up step
 * despite earlier failures, and map errors through AuthErrorHandler.toSdkException.
 * RxUtils.applySchedulers runs streams on IO and delivers them on the main thread.
 */
package app.rx

import auth.AuthErrorHandler
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException
import java.util.concurrent.CopyOnWriteArrayList

fun List<Completable>.mergeDelayErrors(): Completable =
        Completable.mergeDelayError(this)

/**
 * Runs every receiver together, then next even if some failed, and reports the stored failure only
 * after next completes.
 */
fun List<Completable>.concatCollectingErrors(next: Completable): Completable {
    val errors = CopyOnWriteArrayList<Throwable>()
    // mergeDelayError ends with one terminal error, which is stored and then swallowed so next
    // still runs; if next fails, its error ends the chain and the stored one is dropped.
    return Completable.mergeDelayError(this)
            .doOnError { errors.add(it) }
            .onErrorComplete()
            .andThen(
                    Completable.defer {
                        next
                    }
            ).andThen(
                    Completable.defer {
                        // No errors completes normally, one error is emitted as is, and several
                        // are passed together to CompositeException.
                        when {
                            errors.isEmpty() -> Completable.complete()
                            errors.size == 1 -> Completable.error(errors.first())
                            else -> Completable.error(CompositeException(errors))
                        }
                    }
            )
}


fun Completable.onErrorToCompletable(): Completable {
    // Replaces any upstream error with the exception from AuthErrorHandler.toSdkException.
    return onErrorResumeNext { t: Throwable -> Completable.error(AuthErrorHandler.toSdkException(t)) }
}

fun <T> Observable<T>.onErrorToSingle(): Observable<T> {
    // Uses the same mapping for Observables; items already emitted pass through unchanged.
    return onErrorResumeNext { t: Throwable -> Observable.error<T>(AuthErrorHandler.toSdkException(t)) }
}

/**
 * Scheduler helpers for SDK streams.
 */
object RxUtils {

    /** Works on the IO scheduler and delivers on the main thread. */
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
        // A new DefaultSchedulerProvider is built on each call.
        val schedulers = app.core2.DefaultSchedulerProvider()
        return observable
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
    }
}
