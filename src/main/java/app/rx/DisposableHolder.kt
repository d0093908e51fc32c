package app.rx

import io.reactivex.disposables.Disposable as c_2

/**
 * Holds a Disposable. this is useful to manually dispose
 */
class DisposableHolder(private val disposable: c_2) {
    /**
     * Disposes the wrapped value; the holder itself keeps no state.
     */
    fun dispose() {
        disposable.dispose()
    }
}
