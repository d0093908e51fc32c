package support

import io.reactivex.Observable

/**
 * Something that exposes its result as an Observable.
 */
interface ObservableProvider {
    fun asObservable(): Observable<Any>
}
