package app.network3

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Scheduler the REST requests of the sync code subscribe on.
 */
object SchedulerProvider {
    @JvmStatic
    fun provideRestScheduler(): Scheduler = Schedulers.io()
}
