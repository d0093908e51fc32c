package app.common

import app.messages.ActionListener
import app.messages.ErrorMessageMapper
import io.reactivex.Observable

/**
 * Runs the sources together; a source that fails does not cut off the others, its error is put
 * into errorStore (as the message the error maps to) and passed on once all sources ended.
 */
fun <T> List<Observable<T>>.withErrorStore(errorStore: ActionListener): Observable<T> =
    Observable.mergeDelayError(this)
        .doOnError { errorStore.enqueue(ErrorMessageMapper().toErrorModel(it)) }
