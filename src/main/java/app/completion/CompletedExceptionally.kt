package app.completion

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class CompletedExceptionally(
    @JvmField
    val cause: Throwable,
    handled: Boolean = false
) {
    // Read and updated atomically through handledUpdater; the field name is looked up by the updater
    @Volatile
    private var _handled = if (handled) 1 else 0
    val isHandled: Boolean
        get() = handledUpdater.get(this) != 0

    /**
     * Returns true only for the first caller that flips the flag from 0 to 1; every later call
     * returns false.
     */
    fun markHandled() = handledUpdater.compareAndSet(this, 0, 1)
    override fun toString(): String = "${classSimpleName(this)}[$cause]"

    private companion object {
        private val handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
