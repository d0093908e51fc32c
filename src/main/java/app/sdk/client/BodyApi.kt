/*
 * Fetches body records from the health-data service. The URL is the bodies link from the given
 * list, and the optional system type and time bounds are passed through as given.
 */
package app.sdk.client

import app.core2.LinkUtils
import app.rx.RxCallAdapter
import io.reactivex.Observable
import com.fenveria.network.model.BodyListNetwork
import com.fenveria.network.model.LinkNetwork

class BodyApi : ApiServices() {
    fun fetchBodies(systemType: String?, earliestTimestamp: String?, latestTimestamp: String?, links: List<LinkNetwork>): Observable<BodyListNetwork> {
        val href = LinkUtils.findLinkHref(links,"http://fenveria.com/rels#bodies")
        val call = apiService.getHealthDataService()
            .getBodies(href, systemType, earliestTimestamp, latestTimestamp)

        return RxCallAdapter.toObservable(call)
    }
}
