package scheduling

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler that background syncs run on once their connection is up: the I/O pool. */
val futureScheduler: Scheduler
    get() = Schedulers.io()
