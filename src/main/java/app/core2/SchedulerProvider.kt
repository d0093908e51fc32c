package app.core2

import io.reactivex.Scheduler

/**
 * The schedulers the SDK works on: IO for network and storage, the main thread for results.
 */
interface SchedulerProvider {
    fun mainThread2(): Scheduler

    fun io2(): Scheduler

    fun mainThread(): Scheduler = mainThread2()

    fun io(): Scheduler = io2()

    /** Same as mainThread. */
    fun main(): Scheduler = mainThread2()
}
