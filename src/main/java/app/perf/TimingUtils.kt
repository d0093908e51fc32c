/*
 * Times a block with System.nanoTime and reports the elapsed milliseconds as a Double, optionally
 * along with the block's result.
 */
package app.perf

fun measureWithResult(code: () -> Any?): Pair<Any?, Double> {
    val startNanos = System.nanoTime()
    val result = code()
    val endNanos = System.nanoTime()
    // Dividing by 1,000,000.0 keeps the fraction, so 1,500,000 ns gives 1.5 ms.
    val timeElapsed = (endNanos - startNanos) / 1_000_000.0
    return Pair(result, timeElapsed)
}

fun measureMillis(code: () -> Any?): Double {
    val startNanos = System.nanoTime()
    code()
    val endNanos = System.nanoTime()
    return (endNanos - startNanos) / 1_000_000.0
}
