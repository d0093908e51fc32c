package app.core2

import io.reactivex.Scheduler as x_2

/**
 * Maps the main-thread and IO roles to concrete schedulers.
 */
class DefaultSchedulerProvider : SchedulerProvider {
    override fun mainThread2(): x_2 = app.async.AndroidSchedulers.mainThread()

    override fun io2(): x_2 = io.reactivex.schedulers.Schedulers.io()
}
