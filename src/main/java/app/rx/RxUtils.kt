package app.rx

import auth.AuthErrorHandler
import io.reactivex.Completable as b_2
import io.reactivex.Observable as p_2
import io.reactivex.exceptions.CompositeException as a_2
import java.util.concurrent.CopyOnWriteArrayList

fun List<b_2>.mergeDelayErrors(): b_2 =
        b_2.mergeDelayError(this)

fun List<b_2>.concatCollectingErrors(next: b_2): b_2 {
    // CopyOnWriteArrayList allows appends from any thread while the final check reads it.
    val errors = CopyOnWriteArrayList<Throwable>()
    return b_2.mergeDelayError(this)
            .doOnError { errors.add(it) }
            .onErrorComplete()
            .andThen(
                    b_2.defer {
                        next
                    }
            ).andThen(
                    b_2.defer {
                        // No errors completes normally, one error is emitted as is, and several
                        // are passed together to a_2.
                        when {
                            errors.isEmpty() -> b_2.complete()
                            errors.size == 1 -> b_2.error(errors.first())
                            else -> b_2.error(a_2(errors))
                        }
                    }
            )
}


fun b_2.onErrorToCompletable(): b_2 {
    // Every error is mapped through AuthErrorHandler.toSdkException before being passed on.
    return onErrorResumeNext { t: Throwable -> b_2.error(AuthErrorHandler.toSdkException(t)) }
}

fun <T> p_2<T>.onErrorToSingle(): p_2<T> {
    return onErrorResumeNext { t: Throwable -> p_2.error<T>(AuthErrorHandler.toSdkException(t)) }
}

/**
 * Scheduler helpers for SDK streams.
 */
object RxUtils {

    /** Works on the IO scheduler and delivers on the main thread. */
    fun <T> applySchedulers(observable: p_2<T>): p_2<T> {
        val schedulers = app.core2.DefaultSchedulerProvider()
        return observable
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
    }
}
