/*
 * Reads the current user's body records and uploads samples, all as RxJava streams. A body read
 * first resolves the user entry of the root resource through rootProvider, then asks the body API
 * for bodies using that root's links. The network collection is turned into a typed
 * Collection<Body>, and only its first element is emitted. Both upload methods hand the uploader a
 * new mutable copy of the list and reduce its response to a plain completion. Every public stream
 * ends with one of the app.rx error operators.
 */
package app.data

import app.core2.DefaultSchedulerProvider
import app.core2.SchedulerProvider
import app.mapping.ModelCollectionMapper
import app.rx.onErrorToCompletable
import app.rx.onErrorToSingle
import app.sdk.client.BodyApi
import app.sdk.client.RootProvider
import app.sdk.client.SampleUploader
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.Body
import com.fenveria.model.Collection
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.HeaderSampleNetwork
import com.fenveria.network.model.RootNetwork
import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.SampleNetwork

class HealthRepository(private val healthDataProvider: BodyApi,
                       private val sampleProvider: SampleUploader,
                       private val rootProvider: RootProvider,
                       private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider()) {

    companion object {
        /**
         * Each exception is built once with the companion object and then reused, so every failure
         * gets the same instance and the stack trace from its creation.
         */
        private val noBodyException = FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No body found"))
        private val noHealthScoreException = FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No Health Score found"))
        private val noWeightException = FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No weight found"))
    }

    /**
     * Null arguments are passed to fetchBodies unchanged. The steps run in order: root lookup,
     * body fetch, re-emission, then the typed mapping.
     */
    private fun fetchCollection(type: String? = null,
                                from: String? = null,
                                filter: String? = null): Observable<Collection<Body>> {
        // flatMap starts one body fetch per root emission, and an error at any step ends the whole
        // chain.
        return getUserLink()
                .flatMap { response: RootNetwork ->
                    healthDataProvider.fetchBodies(type, from, filter, response.links)
                }
                .flatMap {
                    // Passes the same collection on as a one-item Observable.
                    CollectionMapper(it)
                }
                .map {
                    // Converts the network collection into the model Collection<Body>.
                    BodyCollectionMapper(it)
                }
    }

    private fun getUserLink(): Observable<RootNetwork> {
        return rootProvider.fetchLink("http://fenveria.com/rels#user", true)
    }

    /**
     * Requests bodies of type "object" from the given starting point with no filter. An empty
     * result becomes the not-found error, not an empty stream.
     */
    fun fetchBody(from: String): Observable<Body> {
        return fetchCollection("object", from)
                .flatMap { FirstBodyMapper(it) }
                .onErrorToSingle()
    }

    /**
     * Only success or failure of the upload matters to callers. The returned header is ignored.
     */
    fun saveSamples(samples: List<DailySampleNetwork>) : Completable {
        return sampleProvider.uploadDailySamples(samples.toMutableList())
                .flatMapCompletable {
                    // The returned samples are not inspected; each emission is replaced by
                    // Completable.complete().
                    SampleSaveMapper(it)
                }
                .onErrorToCompletable()
    }

    /**
     * Works the same way as saveSamples but calls uploadSamples, so the header the server returns
     * is dropped here too.
     */
    fun replaceSamples(samples: List<SampleNetwork>): Completable {
        return sampleProvider.uploadSamples(samples.toMutableList())
                .flatMapCompletable {
                    SampleReplaceMapper(it)
                }
                .onErrorToCompletable()
    }

    /**
     * Because fromCallable defers the work, the collection is emitted only when the downstream
     * subscribes.
     */
    private object CollectionMapper: (CollectionNetwork<*>) -> ObservableSource<CollectionNetwork<*>> {
        override fun invoke(it: CollectionNetwork<*>): ObservableSource<CollectionNetwork<*>> {
            return it.toCollection()
        }

        private fun CollectionNetwork<*>.toCollection(): ObservableSource<CollectionNetwork<*>> {
            return Observable.fromCallable { this }
        }
    }

    private object BodyCollectionMapper: (CollectionNetwork<*>) -> Collection<Body> {
        override fun invoke(it: CollectionNetwork<*>): Collection<Body> {
            return it.toBodyCollection()
        }

        private fun CollectionNetwork<*>.toBodyCollection(): Collection<Body> {
            // Because of erasure, this cast checks only that the result is a Collection, not the
            // type of its elements.
            return ModelCollectionMapper.toCollection(this, Body::class.java) as Collection<Body>
        }
    }

    private object FirstBodyMapper: (Collection<Body>) -> ObservableSource<Body> {
        override fun invoke(it: Collection<Body>): ObservableSource<Body> {
            return it.toFirstBody()
        }

        private fun Collection<Body>.toFirstBody(): ObservableSource<Body> {
            val data = this.data

            // isNullOrEmpty handles both null and empty data. For example, three bodies emit the
            // first one, while null or [] emits noBodyException.
            return if (!data.isNullOrEmpty()) {
                Observable.fromCallable {
                    // The element is read only at subscription time.
                    this.data[0]
                }
            } else {
                Observable.error(HealthRepository.noBodyException)
            }
        }
    }

    /**
     * Turns every upload response into an immediate completion.
     */
    private object SampleSaveMapper: (HeaderSampleNetwork) -> CompletableSource {
        override fun invoke(it: HeaderSampleNetwork): CompletableSource {
            return it.emptySampleSave()
        }

        fun HeaderSampleNetwork.emptySampleSave(): CompletableSource {
            return Completable.complete()
        }
    }

    /**
     * Does the same as SampleSaveMapper for the replace upload.
     */
    private object SampleReplaceMapper: (HeaderSampleNetwork) -> CompletableSource {
        override fun invoke(it: HeaderSampleNetwork): CompletableSource {
            return it.emptySampleReplace()
        }

        fun HeaderSampleNetwork.emptySampleReplace(): CompletableSource {
            return Completable.complete()
        }
    }
}
