package app.rx

import io.reactivex.disposables.Disposable

/**
 * Holds a Disposable. this is useful to manually dispose
 */
class DisposableHolder(private val disposable: Disposable) {
    /**
     * Disposes the wrapped value; the holder itself keeps no state.
     */
    fun dispose() {
        disposable.dispose()
    }
}
