/*
 * Runs a handler for elements that could not be delivered and sends any failure it throws to the
 * exception handler of the given coroutine context.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.undelivered

import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

/**
 * Returns a lambda for completion callbacks that ignores the Throwable it receives.
 */
fun <E> undeliveredHandler(onUndeliveredElement: (E) -> Unit, element: E, context: CoroutineContext): (Throwable) -> Unit =
    { callUndeliveredElement(onUndeliveredElement, element, context) }

fun <E> callUndeliveredElement(onUndeliveredElement: (E) -> Unit, element: E, context: CoroutineContext) {
    callUndeliveredElementCatching(onUndeliveredElement, element, null)?.let { ex ->
        handleCoroutineException(context, ex)
    }
}

// Runs the handler; a failure becomes a new exception, or is added as suppressed to the previous one.
fun <E> callUndeliveredElementCatching(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    prev: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        onUndeliveredElement.invoke(element)
    } catch (e: Throwable) {
        // A throwable equal to prev's cause also yields a new exception instead of being
        // suppressed on prev.
        if (prev == null || prev.cause == e) {
            return UndeliveredElementException("Exception in undelivered element handler for $element", e)
        }else prev.addSuppressed(e)
    }
    return prev
}
