/*
 * Wraps the auth client's calls as Rx streams: client-credential token requests, password and
 * authorization-code logins, and logout. It also hands the stored session to the session client
 * and sets that client's logout callback. Token requests find their endpoint in a link list, while
 * logins and logout take a URL from the caller.
 */
package app.sdk.client

import app.core2.LinkUtils
import app.rx.ErrorConverter
import app.rx.RxCallAdapter
import app.storage.repository.SessionStore
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.network.model.TokenNetwork
import com.fenveria.network.model.LinkNetwork
import retrofit2.HttpException
import retrofit2.Response

class AuthApi : ApiServices() {

    private fun requestClientToken(links: List<LinkNetwork>, grantType: String): Observable<TokenNetwork> {
        val endpoint = LinkUtils.findLinkHref(links, "oauth2-token")
        val call = authService.authService.clientCredentials(endpoint, "client_credentials", grantType)
        return RxCallAdapter.toObservable(call)
    }

    fun requestTokenForLinks(links: List<LinkNetwork>): Observable<TokenNetwork> {
        // The fixed value "all" is the third argument of clientCredentials, next to the literal
        // grant type client_credentials.
        return requestClientToken(links, "all")
    }

    fun loginWithPassword(url: String, grantType: String, username: String, password: String, scope: String): Observable<TokenNetwork> {
        val call = authService.authService.login(url, grantType, username, password, scope)
        return RxCallAdapter.toObservableChecked(call)
    }

    fun loginWithAuthCode2(
        url: String,
        grantType: String,
        authCode: String,
        redirectUri: String,
        scope: String
    ): Observable<TokenNetwork> {
        val call = authService.authService.loginWithAuthCode(url, grantType, authCode, redirectUri, scope)
        return RxCallAdapter.toObservableChecked(call)
    }

    fun logout2(url: String, token: String): Completable {
        // A failed response is turned into an exception by ErrorConverter and thrown inside map,
        // so the Completable fails. On success, ignoreElements drops the mapped value and the
        // Completable just completes.
        return authService.authService.logout(url, token)
            .map(this::checkSuccess)
            .ignoreElements()
    }

    private fun checkSuccess(response: Response<Void>): Completable {
        if (!response.isSuccessful) {
            val exception = HttpException(response)
            val apiException = ErrorConverter.convert(exception)
            throw apiException
        }
        return Completable.complete()
    }

    /**
     * Tells the session listeners (set through SessionManager.setListener) that a new session was
     * stored.
     */
    fun notifyListeners() {
        apiService.onSessionSaved(SessionStore.getSession())
    }

    fun registerListener(listener: () -> Unit) {
        // The client holds one logout callback, so a later call replaces the earlier one.
        apiService.onLogout = listener
    }
}
