package observers

import io.reactivex.observers.DisposableCompletableObserver

/**
 * A completable observer made of callbacks: completion goes to onSuccess, a failure to onError.
 */
class LambdaCompletableObserver(
    private val onSuccess: () -> Unit,
    private val onError: (Throwable) -> Unit = {}
) : DisposableCompletableObserver() {

    override fun onComplete() {
        onSuccess()
    }

    override fun onError(e: Throwable) {
        onError.invoke(e)
    }
}
