/*
 * Uploads sample lists in batches to an endpoint found by following links: the root document, then
 * the user resource, then that user's samples link. Both methods share this chain and differ only
 * in the link relation and the post call. The root comes through the session client. The user JSON
 * is fetched by the call executor and parsed with Gson.
 */
package app.sdk.client

import app.core2.LinkUtils
import app.core2.NetworkCallExecutor
import app.rx.RxCallAdapter
import io.reactivex.Observable
import com.fenveria.network.model.CustomCallNetwork
import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.HeaderSampleNetwork
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.UserNetwork
import com.google.gson.Gson

class SampleUploader(
    private val rootProvider: RootProvider,
    private val customCallProvider: NetworkCallExecutor
) : ApiServices() {

    companion object {
        /**
         * The most samples sent in one post. A list of 450 goes out as posts of 200, 200 and 50.
         */
        private const val BATCH_SIZE = 200
    }

    fun uploadDailySamples(samples: List<DailySampleNetwork>): Observable<HeaderSampleNetwork> {
        return rootProvider.fetchRoot(true)
            .flatMap { rootNetwork ->
                val userUrl = LinkUtils.findLinkHrefOrEmpty(rootNetwork.links, "http://fenveria.com/rels#user")
                customCallProvider
                    .execute(CustomCallNetwork(userUrl))
                    .map { Gson().fromJson(it, UserNetwork::class.java) }
            }
            .map { userNetwork -> LinkUtils.findLinkHref(userNetwork.links, "http://fenveria.com/rels#dailysamples") }
            .flatMap { endpoint ->
                Observable.fromIterable(samples)
                    .buffer(BATCH_SIZE)
                    .flatMap { sampleBatch ->
                        val call = apiService.getSampleService().postDailySample(endpoint, sampleBatch)
                        // flatMap posts every batch, so the stream emits one header response per
                        // batch, with no order promised across batches. An empty sample list emits
                        // nothing once the lookups finish.
                        RxCallAdapter.toObservable(call)
                    }
            }
    }

    fun uploadSamples(samples: List<SampleNetwork>): Observable<HeaderSampleNetwork> {
        return rootProvider.fetchRoot(true)
            .flatMap { rootNetwork ->
                val userUrl = LinkUtils.findLinkHrefOrEmpty(rootNetwork.links, "http://fenveria.com/rels#user")
                customCallProvider.execute(CustomCallNetwork(userUrl))
                    .map { Gson().fromJson(it, UserNetwork::class.java) }
            }
            .map { userNetwork -> LinkUtils.findLinkHref(userNetwork.links, "http://fenveria.com/rels#samples") }
            .flatMap { endpoint ->
                Observable.fromIterable(samples)
                    .buffer(BATCH_SIZE)
                    .flatMap { sampleBatch ->
                        val call = apiService.getSampleService().postSample(endpoint, sampleBatch)
                        // Same batching as uploadDailySamples, but posted with postSample to the
                        // samples link.
                        RxCallAdapter.toObservable(call)
                    }
            }
    }
}
