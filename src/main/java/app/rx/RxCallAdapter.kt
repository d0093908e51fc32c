package app.rx

import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.Response

/**
 * Unwraps the Retrofit response of a call: a successful response emits its body, any other
 * response fails the stream with its HttpException.
 */
object RxCallAdapter {

    fun <T> toObservable(call: Observable<Response<T>>): Observable<T> =
        call.map { response -> bodyOf(response) }

    /**
     * Like toObservable, but a failed response becomes an SDK error through ErrorConverter, so
     * callers can tell wrong credentials or a locked account from other failures.
     */
    fun <T> toObservableChecked(call: Observable<Response<T>>): Observable<T> =
        call.map { response ->
            if (!response.isSuccessful) {
                throw ErrorConverter.convert(HttpException(response))
            }
            bodyOf(response)
        }

    private fun <T> bodyOf(response: Response<T>): T {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw HttpException(response)
        }
        return body
    }
}
