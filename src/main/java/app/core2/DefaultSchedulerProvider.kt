/*
 * Supplies RxJava schedulers: the main-thread scheduler from app.async.AndroidSchedulers, and
 * Schedulers.io().
 */
package app.core2

import io.reactivex.Scheduler

class DefaultSchedulerProvider : SchedulerProvider {
    override fun mainThread2(): Scheduler = app.async.AndroidSchedulers.mainThread()

    override fun io2(): Scheduler = io.reactivex.schedulers.Schedulers.io()
}
