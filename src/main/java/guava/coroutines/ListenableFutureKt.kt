package guava.coroutines

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.Uninterruptibles
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The failed future is expected to carry its cause. A null cause makes the !! throw
 * NullPointerException instead.
 */
private val ExecutionException.unwrapExecutionException: Throwable
    get() = cause!!

/**
 * Acquires a result from the [Future] instance, suspending until result is ready.
 *
 * The [await] call resumes normally with the result of the [Future] if it successfully completes.
 * If the [Future] fails with an exception then await throws that exception.
 *
 * Cancelling the awaiting coroutine cancels the original [Future] as well.
 */
suspend fun <T> ListenableFuture<T>.await(): T {
    // Fast path if already completed
    try {
        // Fast path: a future that is already done is read right away, so no listener is added and
        // the coroutine never suspends.
        if (isDone) return Uninterruptibles.getUninterruptibly(this)
    } catch (e: ExecutionException) {
        // Callers see the future's own failure, not the ExecutionException wrapping it.
        throw e.unwrapExecutionException
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        val cb = ContinuationListener(this, cont)
        addListener(cb, MoreExecutors.directExecutor())
        // Passing false cancels the future without interrupting a task that is already running.
        cont.invokeOnCancellation {
            cancel(false)
        }
    }
}
