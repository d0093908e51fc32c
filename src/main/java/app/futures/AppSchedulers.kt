package app.futures

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers the repositories subscribe and observe on.
 */
object AppSchedulers {

    /**
     * For blocking work such as reading storage or the network.
     */
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    /**
     * The Android main thread.
     */
    @JvmStatic
    fun mainThread(): Scheduler = app.async.AndroidSchedulers.mainThread()
}
