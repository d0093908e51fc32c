package app.rx

import auth.AuthErrorHandler
import bo.b_2
import bo.p_2
import go.a_2
import java.util.concurrent.CopyOnWriteArrayList

fun List<b_2>.mergeDelayErrors(): b_2 =
        b_2.w(this)

fun List<b_2>.concatCollectingErrors(next: b_2): b_2 {
    // CopyOnWriteArrayList allows appends from any thread while the final check reads it.
    val errors = CopyOnWriteArrayList<Throwable>()
    return b_2.w(this)
            .n { errors.add(it) }
            .y()
            .c(
                    b_2.k {
                        next
                    }
            ).c(
                    b_2.k {
                        // No errors completes normally, one error is emitted as is, and several
                        // are passed together to a_2.
                        when {
                            errors.isEmpty() -> b_2.h()
                            errors.size == 1 -> b_2.q(errors.first())
                            else -> b_2.q(a_2(errors))
                        }
                    }
            )
}


fun b_2.onErrorToCompletable(): b_2 {
    // Every error is mapped through AuthErrorHandler.toSdkException before being passed on.
    return A { t -> b_2.q(AuthErrorHandler.toSdkException(t)) }
}

fun p_2<Any>.onErrorToSingle(): p_2<Any> {
    return onErrorResumeNext { t: Throwable -> p_2.error<Any>(AuthErrorHandler.toSdkException(t)) }
}
