package app.network2

import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The token client sends the access token its caller gives it as a bearer token. */
@RunWith(RobolectricTestRunner::class)
class TokenApiClientTest {

    @Test
    fun givenTokenGoesOutAsBearer() {
        val client = TokenApiClient(RuntimeEnvironment.getApplication())
        client.accessToken = "token-1"
        val request = client.addAuthorization(Request.Builder().url("http://127.0.0.1/")).build()
        assertEquals("Bearer token-1", request.header("Authorization"))
    }
}
