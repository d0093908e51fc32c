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
    return onErrorResumeNext { t -> b_2.error(AuthErrorHandler.toSdkException(t)) }
}

fun p_2<Any>.onErrorToSingle(): p_2<Any> {
    return onErrorResumeNext { t: Throwable -> p_2.error<Any>(AuthErrorHandler.toSdkException(t)) }
}
