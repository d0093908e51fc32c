/*
 * Reads root documents through the session or auth client's root service, chosen by a flag.
 */
package app.sdk.client

import app.core2.LinkUtils
import app.rx.RxCallAdapter
import app.storage.repository.ConfigurationStore
import io.reactivex.Observable
import com.fenveria.network.model.RootNetwork

class RootProvider : ApiServices() {
    fun fetchLink(relation: String, useDefaultService: Boolean): Observable<RootNetwork> {
        // Makes two requests in order: first the configured root, then the href under the given
        // relation in its links. Both go through the same chosen service.
        return fetchRoot(useDefaultService).flatMap { rootNetwork ->
            val rootUrl = LinkUtils.findLinkHref(rootNetwork.links, relation)
            val service = if (useDefaultService) apiService.rootService else authService.rootService
            val call = service.getRoot(rootUrl)
            RxCallAdapter.toObservable(call)
        }
    }

    fun fetchRoot(useDefaultService: Boolean): Observable<RootNetwork> {
        val service = if (useDefaultService) apiService.rootService else authService.rootService
        // The root URL comes from the stored configuration's fullUrl, not from a parameter.
        val fullUrl = ConfigurationStore.getConfiguration().fullUrl
        val call = service.getRoot(fullUrl)
        return RxCallAdapter.toObservable(call)
    }
}
