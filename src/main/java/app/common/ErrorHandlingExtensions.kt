/*
 * Merges several list-emitting streams into one stream of UiModel lists. Each source first gets
 * its own error fallback. Then all sources are combined, and items that are not UiModel are
 * dropped.
 */
package app.common

import app.messages.ActionListener
import app.messages.ErrorMessageMapper
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.UiModel

// Failing sources report their error and emit an empty list; the latest lists are merged into one
fun List<Observable<List<*>>>.listWithErrorStore(errorMessageStore: ActionListener): Observable<List<UiModel>> {
    return Observable.fromIterable(this)
        .map {
            // After an error the source emits one empty list and completes, so later combined
            // lists hold nothing from it.
            it.onErrorReturn { throwable ->
                Logger2.logException(throwable)
                errorMessageStore.enqueue(ErrorMessageMapper().toErrorModel(throwable))
                emptyList<Any>()
            }
        }
        .toList()
        .flatMapObservable<List<UiModel>> {
            // Nothing is emitted until every source has emitted once. With no sources, the result
            // completes without emitting.
            Observable.combineLatest(it) {
                ArrayList<Iterable<*>>().apply {
                    it.forEach {
                        when {
                            // Values that are not Iterable are skipped. Items keep the order of
                            // their sources.
                            it is Iterable<*> -> add(it)
                        }
                    }
                }
                    .flatten()
                    .filterIsInstance<UiModel>()
            }
        }
}
