@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.handlers

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.cancel
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * The main-thread dispatcher: runs blocks by posting them to [handler]. Its [immediate] variant runs
 * a block in place when the caller is already on the handler's thread.
 */
internal class TrackerItemHolder private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : MainDispatcher() {

    constructor(handler: Handler) : this(handler, null, false)

    @Volatile
    private var _immediate: TrackerItemHolder? = if (invokeImmediately) this else null

    override val immediate: TrackerItemHolder =
        _immediate ?: TrackerItemHolder(handler, name, true).also { _immediate = it }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block)) {
            cancelOnRejection(context, block)
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable {
            with(continuation) { resumeUndispatched(Unit) }
        }
        if (handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))) {
            continuation.invokeOnCancellation { handler.removeCallbacks(block) }
        } else {
            cancelOnRejection(continuation.context, block)
        }
    }

    /**
     * A handler whose looper has quit takes no more work: the job is cancelled and the block runs
     * on the IO dispatcher so that it can finish.
     */
    private fun cancelOnRejection(context: CoroutineContext, block: Runnable) {
        context.cancel(CancellationException("The task was rejected, the handler underlying the dispatcher '${toString()}' was closed"))
        Dispatchers.IO.dispatch(context, block)
    }

    override fun toString(): String {
        val str = name ?: handler.toString()
        return if (invokeImmediately) "$str.immediate" else str
    }

    override fun equals(other: Any?): Boolean =
        other is TrackerItemHolder && other.handler === handler && other.invokeImmediately == invokeImmediately

    override fun hashCode(): Int = System.identityHashCode(handler) xor if (invokeImmediately) 1231 else 1237

    private companion object {
        /** Handler.postDelayed adds the delay to uptimeMillis, so longer delays would overflow. */
        const val MAX_DELAY = Long.MAX_VALUE / 2
    }
}
