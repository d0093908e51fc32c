package app.network3

import com.ralnoto.tracker.legacy.auth.AuthTokenManager
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 of the REST API: refreshes the session once through the token manager, stores it,
 * and repeats the request with the new bearer token. A request that was already repeated, a
 * signed-out user or a failed refresh give up (null), so the 401 reaches the caller.
 */
class TokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse() != null) {
            return null
        }
        if (AuthTokenManager.instance.fetchAccessToken(false) == null) {
            return null
        }
        val session = try {
            AuthTokenManager.instance.syncTokenManager.refreshSession().blockingGet()
        } catch (e: Exception) {
            Logger2.logException(e)
            return null
        }
        AuthTokenManager.instance.replaceSession(session)
        return response.request().newBuilder()
            .header("Authorization", AppUtils.bearerAuthHeader(session.accessToken))
            .build()
    }
}
