/*
 * Posts a workout as the request body through a network call executor and parses the text reply
 * into a MoveNetwork with Gson. uploadWorkout finds the target URL first: it fetches the root,
 * follows its user link, parses the user, and then posts to that user's moves link. postMove skips
 * that discovery and posts to the URL it is given. Both add a synchronous header only when the
 * caller asks for it.
 */
package app.sdk.client

import app.core2.LinkUtils
import app.core2.NetworkCallExecutor
import io.reactivex.Observable
import com.fenveria.network.model.CustomCallNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.UserNetwork
import com.google.gson.Gson

class MoveUploader(
    private val rootProvider: RootProvider,
    private val customCallProvider: NetworkCallExecutor
) : ApiServices() {

    fun uploadWorkout(workout: MoveToUploadNetwork, synchronous: Boolean): Observable<MoveNetwork> =
        rootProvider
            .fetchRoot(true)
            .flatMap { root ->
                val userHref = LinkUtils.findLinkHrefOrEmpty(root.links, "http://fenveria.com/rels#user")
                customCallProvider
                    .execute(CustomCallNetwork(userHref))
                    .map { Gson().fromJson(it, UserNetwork::class.java) }
            }.flatMap { user ->
                val method = CustomCallNetwork.Verb.POST
                val uri = LinkUtils.findLinkHrefOrEmpty(user.links, "http://fenveria.com/rels#moves")
                // The header map is empty unless synchronous is true, so the request carries no
                // extra header by default.
                val headers: Map<String, String> = if (synchronous) {
                    mapOf("X-fenveria-Synchronous" to "true")
                } else {
                    emptyMap()
                }
                customCallProvider
                    .execute(CustomCallNetwork(uri, headers, body = workout, verb = method))
            }.map { Gson().fromJson(it, MoveNetwork::class.java) }

    fun postMove(url: String, move: MoveToUploadNetwork, synchronous: Boolean): Observable<MoveNetwork> {
        val method = CustomCallNetwork.Verb.POST
        val headers: Map<String, String> = if (synchronous) {
            mapOf("X-fenveria-Synchronous" to "true")
        } else {
            emptyMap()
        }

        return customCallProvider
            .execute(CustomCallNetwork(url, headers, body = move, verb = method))
            .map { Gson().fromJson(it, MoveNetwork::class.java) }
    }
}
