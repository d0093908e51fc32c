package observers

import io.reactivex.observers.DisposableObserver

/**
 * An observer made of two callbacks: each item goes to onSuccess, a failure to onError. Disposing
 * it stops both.
 */
class LambdaObserver<T : Any>(
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit = {}
) : DisposableObserver<T>() {

    override fun onNext(value: T) {
        onSuccess(value)
    }

    override fun onError(e: Throwable) {
        onError.invoke(e)
    }

    override fun onComplete() {
    }
}
