/*
 * Converts an app CustomCall into its network request form. It copies the URL, headers, query
 * parameters, body, fields and auth header, and translates the verb enum.
 */
package app.mapping

import com.fenveria.model.CustomCall
import com.fenveria.network.model.CustomCallNetwork

object CustomCallMapper {

    private fun mapVerb(verb: CustomCall.Verb): CustomCallNetwork.Verb {
        // Exhaustive when with no else: adding a value to CustomCall.Verb makes this stop
        // compiling until it is mapped here.
        return when(verb) {
            CustomCall.Verb.GET -> CustomCallNetwork.Verb.GET
            CustomCall.Verb.POST -> CustomCallNetwork.Verb.POST
            CustomCall.Verb.DELETE -> CustomCallNetwork.Verb.DELETE
        }
    }

    fun map(call: CustomCall): CustomCallNetwork {
        return CustomCallNetwork(
                url = call.url,
                headers = call.headers,
                queryParams = call.queryParams,
                body = call.body,
                fields = call.fields,
                verb = mapVerb(call.verb),
                authHeader = call.authHeader
        )
    }
}
