/*
 * Gives each API class two network clients, taken from the current source when the instance is
 * built, and a close() that clears the caches of both clients.
 */
package app.sdk.client

import app.network2.BasicAuthApiClient
import app.network2.SessionNetworkClient
import provider.singleton.SourceAccessor

abstract class ApiServices {

    val authService: BasicAuthApiClient =
        SourceAccessor.currentSource()
            .get(BasicAuthApiClient::class, null, null)

    val apiService: SessionNetworkClient =
        SourceAccessor.currentSource()
            .get(SessionNetworkClient::class, null, null)

    fun close() {
        authService.clearCache()
        apiService.clearCache()
    }
}
