package app.sync

import io.reactivex.Observable

/**
 * A unit of the background synchronisation that a worker runs. Each task implements the one entry
 * point it offers (sync, observe or execute); the others emit an UnsupportedOperationException.
 */
interface SyncTask {
    fun sync(): Observable<*> = unsupported("sync")

    fun observe(): Observable<*> = unsupported("observe")

    fun execute(): Observable<*> = unsupported("execute")

    fun unsupported(entryPoint: String): Observable<Nothing> =
        Observable.error(UnsupportedOperationException("${javaClass.simpleName} has no $entryPoint()"))
}

/**
 * A sync task that builds its work as an observable; such tasks implement createObservable or
 * getSyncObservable (or one of the SyncTask entry points).
 */
interface ServiceComponent : SyncTask {
    fun createObservable(): Observable<*> = unsupported("createObservable")

    fun getSyncObservable(): Observable<*> = unsupported("getSyncObservable")
}
