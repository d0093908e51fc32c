/*
 * Pairs a result with a callback that receives a Throwable cause.
 */
package app.completion

data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
