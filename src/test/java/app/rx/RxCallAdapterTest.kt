/*
 * Checks RxCallAdapter.toObservableChecked, which turns a stream of Retrofit responses into bodies
 * or SDK errors. HTTP status codes map to typed errors that AuthErrorHandler reads.
 */
package app.rx

import auth.AuthErrorHandler
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

/**
 * Token calls: a successful answer gives its body, a refused login an auth error that still
 * tells "unauthorized" to the session code.
 */
class RxCallAdapterTest {

    /**
     * Builds a failed response with the given status and an empty JSON body, emitted once.
     */
    private fun <T> failed(code: Int): Observable<Response<T>> =
        Observable.just(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")))

    @Test
    fun successfulResponseEmitsItsBody() {
        RxCallAdapter.toObservableChecked(Observable.just(Response.success("token")))
            .test()
            .assertValue("token")
    }

    @Test
    fun refusedLoginBecomesWrongCredentialsError() {
        // A 400 becomes a wrong-credentials error, and isUnauthorized still reports true for it.
        val error = RxCallAdapter.toObservableChecked(failed<String>(400)).test().errors().single()
        assertTrue(error is FenveriaSdkException)
        assertEquals(AuthErrorType.WRONG_USER_NAME_OR_PASSWORD, (error as FenveriaSdkException).errorType)
        assertTrue(AuthErrorHandler.isUnauthorized(error))
    }

    @Test
    fun otherFailuresKeepTheirHttpMeaning() {
        // A 404 maps to NOT_FOUND and is not treated as unauthorized.
        val error = RxCallAdapter.toObservableChecked(failed<String>(404)).test().errors().single()
        assertEquals(ResourceErrorType.NOT_FOUND, (error as FenveriaSdkException).errorType)
        assertTrue(!AuthErrorHandler.isUnauthorized(error))
    }
}
