/*
 * Runs HTTP calls described by the caller through one of two inherited API clients and returns an
 * RxJava Observable of JSON. execute picks a GET or POST helper by verb, then passes the Response
 * stream through prepare(). The client is instance state: apiService by default and authService
 * after setUseDefaultService(false). It is read on each call.
 */
package app.core2

import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.network2.BaseApiClient
import app.sdk.client.ApiServices
import io.reactivex.Observable
import com.fenveria.core.UtcDateTypeAdapter
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.CustomCallNetwork
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import utils.prepare
import retrofit2.Response
import java.util.Date

class NetworkCallExecutor : ApiServices() {
    private var useDefaultService = true
    private var service: BaseApiClient = apiService

    private fun executeGet(network: CustomCallNetwork): Observable<Response<JsonElement>> {
        return service.customApiService.get(
                network.url,
                network.headers,
                network.queryParams)
    }

    /**
     * A non-null body becomes a JSON tree, with Dates written by UtcDateTypeAdapter, and goes to
     * post. Without a body, the fields go to postEncoded instead.
     */
    private fun executePost(network: CustomCallNetwork): Observable<Response<JsonElement>> {
        return if (network.body != null) {
            val dateTypeAdapter = UtcDateTypeAdapter()
            val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, dateTypeAdapter)
                    .create()
            val jsonBody = gson.toJsonTree(network.body)
            service.customApiService.post(
                    network.url,
                    network.headers,
                    jsonBody
            )
        } else {
            service.customApiService.postEncoded(
                    network.url,
                    network.headers,
                    network.fields)
        }
    }

    fun execute(call: CustomCallNetwork): Observable<JsonElement> {
        return when (call.verb) {
            CustomCallNetwork.Verb.GET -> executeGet(call)
            CustomCallNetwork.Verb.POST -> executePost(call)
            // DELETE throws at once, before any Observable exists, so the exception comes from
            // execute itself rather than through onError.
            CustomCallNetwork.Verb.DELETE -> throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED,
                    IllegalArgumentException("use performDeleteCall method for DELETE calls"))
        }.prepare().also {
            // Logs the string form of the returned Observable, at assembly time, before anyone
            // subscribes.
            EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, message = it.toString()))
        }
    }

    fun setUseDefaultService(useDefault: Boolean) {
        useDefaultService = useDefault
        service = if (useDefaultService) apiService else authService
    }
}
