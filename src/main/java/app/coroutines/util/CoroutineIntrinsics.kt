// The coroutine runtime's continuation base classes and debug probe are internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// Wraps the suspend function in a continuation that starts it on first resume, without an interceptor
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // The probe may return a wrapped completion when coroutine debugging is installed, so every
    // branch below resumes that returned continuation instead of the raw one.
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas extend BaseContinuationImpl and supply create, which builds a fresh
    // state machine bound to the receiver; any other suspend function gets one of the hand-built
    // wrappers below.
    return if (this is BaseContinuationImpl) {
        create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // An empty context needs no interceptor, so the lighter RestrictedContinuationImpl is
        // used, since it requires an empty context. Any other context goes to ContinuationImpl,
        // which keeps the context so intercepted() can later find its dispatcher.
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                /**
                 * label drives a small state machine: 0 means not started, 1 means started and
                 * waiting for the body's outcome, and 2 means finished, after which any further
                 * resume throws.
                 */
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // On the first resume, label moves to 1 before the call so that a later
                        // resume lands in state 1. getOrThrow rethrows a failure passed in at
                        // start, and the function is invoked with this wrapper as its
                        // continuation, so it can either suspend or return its result directly.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>)
                                .invoke(receiver, this)
                        }
                        // The second resume carries the body's outcome after it suspended.
                        // Returning the value, or throwing, completes the wrapper, which then
                        // resumes the completion.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        } else {
            // Same state machine as above, but it carries the context so that the continuation can
            // be intercepted.
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>)
                                .invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        } as Continuation<Unit>
    }
}

/**
 * A ContinuationImpl is asked for its dispatcher-wrapped form, which it caches. Any other
 * continuation, or one whose context has no interceptor, comes back unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> {
    return ((this as? ContinuationImpl)?.intercepted()
        ?: this) as Continuation<T>
}
