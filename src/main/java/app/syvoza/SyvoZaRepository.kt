/*
 * Wraps the health SDK's HealthDataResolver in RxJava streams that read and insert records through
 * a caller-supplied HealthDataMapper, which picks the data type and converts between SDK records
 * and the app's models. Each public method builds its request inside fromCallable, so nothing runs
 * until subscription. It then blocks on await() for the resolver's answer on the subscribing
 * thread. Reads end as model lists, and writes end as a Completable that completes only when the
 * insert results report status 1. The object keeps no state between calls.
 */
package app.syvoza

import android.os.Looper
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter
import com.samsung.android.sdk.healthdata.HealthDataResolver.InsertRequest
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadRequest
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthDeviceManager
import com.samsung.android.sdk.healthdata.HealthResultHolder.BaseResult
import app.error3.HealthErrorMapper
import io.reactivex.Completable
import io.reactivex.Observable
import health.mappers.HealthDataMapper

object SyvoZaRepository {
    /** The repository itself, for callers that reach it as SyvoZaRepository.instance. */
    val instance: SyvoZaRepository
        get() = this

    /**
     * Flattens the list from readRawData into one emission per model object, so an empty read
     * completes without emitting anything.
     */
    fun readData(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: Filter,
        translator: HealthDataMapper,
    ): Observable<Any> {
        return readRawData<Any>(dataStore, startTime, endTime, filter, translator)
            .flatMap { Observable.fromIterable(it) }
    }

    /** Reads the records of the translator's data type as the caller's model type (the translator's rows). */
    @Suppress("UNCHECKED_CAST")
    fun <T> readRawData(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: Filter,
        translator: HealthDataMapper,
    ): Observable<List<T>> {
        // The request carries the translator's data type and the filter, with startTime as the
        // after bound and endTime as the before bound.
        return Observable.fromCallable { buildReadRequest(translator, filter, startTime, endTime) }
            .map {
                // the resolver is created without a handler, so this thread needs a Looper
                val looper: Looper? = Looper.myLooper()
                if (looper == null) {
                    Looper.prepare()
                }
                // await() blocks the subscribing thread until the read finishes and returns the
                // ReadResult.
                HealthDataResolver(dataStore, null).read(it).await() as ReadResult
            }
            .map { result ->
                try {
                    // One SDK record can yield several model objects, so the per-record
                    // collections are flattened into one list. The cast to List<T> is unchecked,
                    // so a wrong T only fails where an element is used.
                    result.map { data -> translator.fromHealthData(data) }.flatten() as List<T>
                } finally {
                    // Closing in finally releases the result even when a translation throws.
                    result.close()
                }
            }
    }

    private fun buildReadRequest(
        translator: HealthDataMapper, filter: Filter, startTime: Long, endTime: Long
    ): ReadRequest {
        return ReadRequest.Builder().setDataType(translator.dataType).setFilter(filter).setTimeAfter(startTime)
            .setTimeBefore(endTime).build()
    }

    fun writeData(
        dataStore: HealthDataStore,
        data: List<BaseSourceNetwork>,
        translator: HealthDataMapper
    ): Completable {
        // All items go into one InsertRequest of the translator's data type, so a single result
        // decides the outcome of the whole batch.
        return Observable.fromCallable { buildWriteRequest(translator, data, dataStore) }
            .map {
                // the resolver is created without a handler, so this thread needs a Looper
                val looper: Looper? = Looper.myLooper()
                if (looper == null) {
                    Looper.prepare()
                }
                // The single BaseResult from this insert is then turned into completion or an
                // error by toCompletable.
                HealthDataResolver(dataStore, null).insert(it).await()
            }
            .concatMapCompletableDelayError { result: BaseResult -> result.toCompletable() }
    }

    private fun BaseResult.toCompletable(): Completable {
        // Only a getStatus() value of 1 completes; every other value fails with the error from
        // HealthErrorMapper.
        return if (this.getStatus() == 1) {
            Completable.complete()
        } else {
            Completable.error(HealthErrorMapper.fromBaseResult(this))
        }
    }

    private fun buildWriteRequest(
        translator: HealthDataMapper,
        data: List<BaseSourceNetwork>,
        dataStore: HealthDataStore
    ): InsertRequest {
        val request = InsertRequest.Builder().setDataType(translator.dataType).build()
        val healthDataArray = ArrayList<HealthData>()
        // Each network item becomes one HealthData tagged with the local device's UUID, and an
        // empty list yields a request with no records.
        data.forEach { data -> healthDataArray.add(translator.toHealthData(data, HealthDeviceManager(dataStore).getLocalDevice().getUuid())) }
        request.addHealthData(healthDataArray)
        return request
    }


    /**
     * Here mapBySource splits the items by data type, and every entry becomes its own
     * InsertRequest. For example, items that map to two data types give two requests.
     */
    private fun buildWriteRequests(
        translator: HealthDataMapper,
        data: List<BaseSourceNetwork>,
        dataStore: HealthDataStore
    ): List<InsertRequest> {
        val deviceManager = HealthDeviceManager(dataStore)
        val mappedData = translator.mapBySource(data, deviceManager.getLocalDevice().getUuid())
        val requests = ArrayList<InsertRequest>()
        mappedData.entries.forEach { (sourceType, elements) ->
            val request = InsertRequest.Builder().setDataType(sourceType).build()
            request.addHealthData(elements)
            requests.add(request)
        }
        return requests
    }

    /**
     * Because the requests come from buildWriteRequests, one call may insert into several data
     * types. With DelayError, a result whose status is not 1 fails the Completable only after the
     * remaining results have been checked.
     */
    fun syncData(
        dataStore: HealthDataStore,
        data: List<BaseSourceNetwork>,
        translator: HealthDataMapper
    ): Completable {
        return Observable.fromCallable { buildWriteRequests(translator, data, dataStore) }
            .flatMapIterable { it }
            .map {
                // the resolver is created without a handler, so this thread needs a Looper
                val looper: Looper? = Looper.myLooper()
                if (looper == null) {
                    Looper.prepare()
                }
                // Requests are inserted one at a time in the order mapBySource returned them, and
                // each call blocks until its insert finishes.
                HealthDataResolver(dataStore, null).insert(it).await()
            }
            .concatMapCompletableDelayError { result: BaseResult -> result.toCompletable() }
    }
}
