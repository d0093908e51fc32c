package app.sdk.client

import app.network2.BasicAuthApiClient
import app.network2.SessionNetworkClient

abstract class ApiServices {

    val authService: BasicAuthApiClient =
        c2.b_2.a().a()
            .c(BasicAuthApiClient::class, null, null)

    val apiService: SessionNetworkClient =
        c2.b_2.a().a()
            .c(SessionNetworkClient::class, null, null)

    /**
     * Clears the cache of both clients held by this instance.
     */
    fun close() {
        authService.clearCache()
        apiService.clearCache()
    }
}
