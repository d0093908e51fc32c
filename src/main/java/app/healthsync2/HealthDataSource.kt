/*
 * Wraps three HiHealth reads as RxJava Observables: activity records, daily summations and
 * time-range samples. Each public fetch method starts its private read method only when
 * subscribed, so every subscription sends a new request. The read method builds the options, gets
 * a controller and attaches success and failure listeners to the returned task. On success the
 * reply is translated into one flattened list, emitted as a single onNext followed by onComplete.
 * On failure the error is logged through EventDispatcher and then passed to onError.
 */
package app.healthsync2

import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.health.convert.ActivityRecordConverter
import app.health.convert.SampleTranslator
import app.paging2.FenveriaSdk
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HiHealthStatusCodes
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions
import com.huawei.hms.hihealth.options.ReadOptions
import com.huawei.hms.hihealth.result.ActivityRecordReply
import com.huawei.hms.hihealth.result.ReadReply
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object HealthDataSource {
    /**
     * startDay and endDay are epoch milliseconds, because the readers pass them with
     * TimeUnit.MILLISECONDS or wrap them in Date.
     */
    fun fetchActivityRecords(startDay: Long, endDay: Long, dataTranslator: ActivityRecordConverter): Observable<Any> {
        return Observable.create { emitter: ObservableEmitter<Any> ->
            readActivityRecords(startDay, endDay, dataTranslator, emitter)
        }
    }

    fun fetchDailySummation(startDay: Long, endDay: Long, translator: SampleTranslator): Observable<Any> {
        return Observable.create { emitter: ObservableEmitter<Any> ->
            readDailySummation(translator, startDay, endDay, emitter)
        }
    }

    fun fetchSamples(startDay: Long, endDay: Long, translator: SampleTranslator): Observable<Any> {
        return Observable.create { emitter: ObservableEmitter<Any> ->
            readSamples(translator, startDay, endDay, emitter)
        }
    }

    private fun readActivityRecords(startDay: Long, endDay: Long, dataTranslator: ActivityRecordConverter, emitter: ObservableEmitter<Any>) {
        // Records written by any app within the interval are requested, not only those written by
        // this one.
        val activityRecordReadOption = ActivityRecordReadOptions.Builder()
                .setTimeInterval(startDay, endDay, TimeUnit.MILLISECONDS)
                .readActivityRecordsFromAllApps()
                .build()

        // These options add no data types, unlike HealthDataControllers, which adds the requested
        // type before it fetches the auth result.
        val hiHealthOptions = HiHealthOptions.builder().build()
        val signInAccount = HuaweiIdAuthManager.getExtendedAuthResult(hiHealthOptions)
        val dataController = HuaweiHiHealth.getActivityRecordsController(FenveriaSdk.context, signInAccount)
        dataController.getActivityRecord(activityRecordReadOption)
                .addOnSuccessListener(OnSuccessListener { response -> onActivityRecordsReply(emitter, dataTranslator, response) })
                .addOnFailureListener(OnFailureListener { e -> onActivityRecordsError(e); emitter.onError(e) })
    }

    private fun onActivityRecordsReply(emitter: ObservableEmitter<Any>, dataTranslator: ActivityRecordConverter, response: ActivityRecordReply) {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. read(); onSuccess"))
        // Null records are dropped. Each remaining record may convert to several items, and all of
        // them are joined into one list that is emitted once. An empty reply still emits an empty
        // list before completing.
        emitter.onNext(response.activityRecords.filterNotNull().flatMap {
            dataTranslator.convertActivityRecord(it)
        })
        emitter.onComplete()
    }

    private fun onActivityRecordsError(e: Exception) {
        val errorCode = e.message
        // The exception message is read as a numeric status code. A non-numeric message gives
        // no status message.
        val errorMsg = errorCode?.toIntOrNull()?.let { HiHealthStatusCodes.getStatusCodeMessage(it) }
        // The status text is added only when the code maps to one; otherwise the log line ends
        // after the raw message and a comma.
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. read(); onFailure = $errorCode, " + (errorMsg ?: "")))
    }

    private fun readDailySummation(translator: SampleTranslator, startDay: Long, endDay: Long, emitter: ObservableEmitter<Any>) {
        // Daily summation takes whole days as integers in year, month, day digit order. The format
        // uses the device's default time zone, so the day a timestamp falls on follows local time.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val dataController = HealthDataControllers.getDataController2(translator.dataType)
        // The time of day in startDay and endDay is discarded, so both ends count as whole days.
        dataController.readDailySummation(translator.dataType, sdf.format(Date(startDay)).toInt(), sdf.format(Date(endDay)).toInt())
                .addOnSuccessListener(OnSuccessListener { response -> onDailySummationReply(emitter, translator, response) })
                .addOnFailureListener(OnFailureListener { e -> onDailySummationError(e); emitter.onError(e) })
    }

    private fun onDailySummationReply(emitter: ObservableEmitter<Any>, translator: SampleTranslator, response: SampleSet) {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. readDaily(); onSuccess"))
        // Each sample point is treated as non-null, and each one converts to zero or more items
        // that are flattened into one list.
        emitter.onNext(response.getSamplePoints().flatMap {
            translator.convertSamplePoint(it!!)
        })
        emitter.onComplete()
    }

    /**
     * Logs in the same way as onActivityRecordsError, but tagged readDaily so that daily-summation
     * failures can be told apart.
     */
    private fun onDailySummationError(e: Exception) {
        val errorCode = e.message
        val errorMsg = errorCode?.toIntOrNull()?.let { HiHealthStatusCodes.getStatusCodeMessage(it) }
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. readDaily(); onFailure = $errorCode, " + (errorMsg ?: "")))
    }

    private fun readSamples(translator: SampleTranslator, startDay: Long, endDay: Long, emitter: ObservableEmitter<Any>) {
        val readOptions = ReadOptions.Builder()
                .read(translator.dataType)
                .setTimeRange(startDay, endDay, TimeUnit.MILLISECONDS)
                .build()
        // The controller is built for translator.dataType, the same type that readOptions
        // requests.
        HealthDataControllers.getDataController2(translator.dataType)
                .read(readOptions)
                .addOnSuccessListener(OnSuccessListener { response -> onSamplesReply(emitter, translator, response) })
                .addOnFailureListener(OnFailureListener { e -> onSamplesError(e); emitter.onError(e) })
    }

    private fun onSamplesReply(emitter: ObservableEmitter<Any>, translator: SampleTranslator, response: ReadReply) {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. read(); onSuccess"))
        // Flattens twice, first across the sample sets and then across each set's points, giving
        // one list in set order.
        emitter.onNext(response.sampleSets.flatMap { set ->
            set.getSamplePoints().flatMap {
                translator.convertSamplePoint(it!!)
            }
        })
        emitter.onComplete()
    }

    private fun onSamplesError(e: Exception) {
        val errorCode = e.message
        val errorMsg = errorCode?.toIntOrNull()?.let { HiHealthStatusCodes.getStatusCodeMessage(it) }
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "BelveLiaSynchronization. read(); onFailure = $errorCode, " + (errorMsg ?: "")))
    }
}
