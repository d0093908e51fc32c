/*
 * Connects to the health data store, asks for read and write access to the chosen data types and
 * reports, for each type, whether access was granted. The flow is asynchronous: connect stores the
 * callbacks and sync settings, builds pendingPermissions and starts the connection; onConnected
 * requests those keys; permissionResultListener passes the answer to handlePermissionResult, which
 * ends in notifySuccess or errorCallback. notifySuccess marks the integration enabled in
 * SyncKeys.preferenceStore, may enqueue periodic WorkManager work, and then disconnects the store.
 * disconnect undoes this by clearing the enabled flag, cancelling the work and clearing the store.
 */
package app.syvoza

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.error3.ErrorType2
import app.error3.HealthErrorMapper
import app.error3.HealthSdkException
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.sdk.SdkContextProvider
import com.fenveria.connections.syvoza.SyncSamsungWorker
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType
import com.samsung.android.sdk.healthdata.HealthResultHolder.ResultListener
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Short alias for the nested HealthDataType enum, used in signatures and in the companion's maps.
 */
internal typealias DT = SyvoZaSync.HealthDataType

/*
    SyvoZaSync handles the integration with the Samsung Health SDK.
    It provides methods for connecting to the SDK, requesting permissions and managing background sync.
*/

class SyvoZaSync {
    /**
     * Null until the first connect, and replaced on every call; notifySuccess dereferences it with
     * !!, so connect must have run first.
     */
    private var healthStore: HealthDataStore? = null
    /**
     * Assigned in connect before connectService, because onConnected reads it as soon as the store
     * comes up.
     */
    private lateinit var permissionManager: HealthPermissionManager
    private lateinit var successCallback: (Map<DT, Boolean>) -> Unit
    /**
     * When null, connection and permission failures are only logged.
     */
    private var errorCallback: ((HealthSdkException) -> Unit)? = null
    private lateinit var requestedPermissions: List<DT>
    /**
     * Zero, the default, or any negative value means notifySuccess schedules no periodic work.
     */
    private var backgroundSyncInterval: Long = 0
    private var backgroundSyncTimeUnit = TimeUnit.HOURS
    /**
     * Rebuilt by each connect; as a set it holds at most one key per data type and access type,
     * even if a type is requested twice.
     */
    private val pendingPermissions: HashSet<PermissionKey> = hashSetOf()
    private val connectionListener = object : HealthDataStore.ConnectionListener {
        override fun onConnected() {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "SyvoZa Connected"))
            try {
                // The keys come from the last connect; the answer arrives later through
                // permissionResultListener, not as a return value.
                permissionManager.requestPermissions(pendingPermissions, null)
                    .setResultListener(permissionResultListener)
            } catch (e: Exception) {
                val msg = e.localizedMessage
                EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, msg))
                // Any exception thrown while making the request is reported as a connection error,
                // and the success callback is not called.
                errorCallback?.invoke(HealthSdkException(ErrorType2.CONNECTION_ERROR, e))
            }
        }

        override fun onConnectionFailed(healthConnectionErrorResult: HealthConnectionErrorResult) {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "SHealth connection failed"))
            errorCallback?.invoke(
                HealthErrorMapper.instance.fromResult(
                    healthConnectionErrorResult,
                ),
            )
        }

        // Only logs; the persisted enabled flag is left as it is, so isConnected still reflects
        // the last permission result.
        override fun onDisconnected() {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.WARNING, "SHealth disconnected"))
        }
    }

    /**
     * A single listener instance, shared across all connects, that forwards each result to
     * handlePermissionResult.
     */
    private val permissionResultListener = ResultListener<PermissionResult> {
        handlePermissionResult(it)
    }


    // region Connectivity

    /*
    Connects to the Samsung Health SDK and requests the specified permissions.
     */
    fun connect(
        permissions: List<DT>,
        backgroundSyncInterval: Long,
        backgroundSyncTimeUnit: TimeUnit,
        onSuccess: (Map<DT, Boolean>) -> Unit,
        errorCallback: ((HealthSdkException) -> Unit)?,
    ) {
        // First of all, disconnect the store if already connected.
        healthStore?.disconnectService()


        val mContext = SdkContextProvider.instance.getContext()
        // A fresh store is built on every call, and the previous one is disconnected just above.
        healthStore = HealthDataStore(mContext, connectionListener)
        this.backgroundSyncInterval = backgroundSyncInterval
        this.backgroundSyncTimeUnit = backgroundSyncTimeUnit

        requestedPermissions = permissions
        successCallback = onSuccess
        this.errorCallback = errorCallback

        // Cleared so that keys requested by an earlier connect are not carried over.
        pendingPermissions.clear()
        // Example: [STEP_COUNT, EXERCISE] yields three keys: STEP_COUNT READ, EXERCISE READ and
        // EXERCISE WRITE, since STEP_COUNT is absent from getWriteTypes.
        permissions.forEach {
            if (getReadTypes.contains(it)) {
                pendingPermissions.add(PermissionKey(dataTypeToKey[it], PermissionType.READ))
            }
            if (getWriteTypes.contains(it)) {
                pendingPermissions.add(
                    PermissionKey(
                        dataTypeToKey[it], PermissionType.WRITE,
                    ),
                )
            }
        }
        permissionManager = HealthPermissionManager(healthStore!!)
        // Starts the connection; the outcome reaches connectionListener through onConnected or
        // onConnectionFailed.
        healthStore!!.connectService()
    }

    /*
    Disconnects from the Samsung Health SDK, clears the local cache and cancels any ongoing
     background sync.
     */
    fun disconnect() {
        healthStore?.disconnectService()
        // The order matters: cancelBackgroundSync reads the stored work id, so clear must run
        // after it.
        SyncKeys.preferenceStore.setEnabled(false)
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "SyvoZa disconnected"))
        cancelBackgroundSync()
        SyncKeys.preferenceStore.clear()
    }

    /**
     * Reports the persisted flag, not a live connection; notifySuccess closes the store right
     * after setting the flag, so this returns true while the service is disconnected.
     */
    fun isConnected(): Boolean {
        return SyncKeys.preferenceStore.isEnabled
    }

    /*
    Cancels any pending background sync.
    */
    private fun cancelBackgroundSync() {
        SyncKeys.preferenceStore.apply {
            // With no stored id, nothing is cancelled, and that includes the unique-name cancel
            // below.
            if (!id.isNullOrEmpty()) {
                WorkManager
                    .getInstance(
                        SdkContextProvider.instance.getContext(),
                    )
                    .cancelWorkById(UUID.fromString(id))
                // Uses the same unique name that schedulePeriodicSync enqueues under.
                WorkManager
                    .getInstance(
                        SdkContextProvider.instance.getContext(),
                    )
                    .cancelUniqueWork("samsung_health_periodic_background_sync_unique_name")
            }
        }
    }


    /**
     * Gives three outcomes: at least one grant leads to success; an empty map leads to
     * PERMISSION_ERROR; a non-empty map of all false still leads to success.
     */
    private fun handlePermissionResult(result: PermissionResult) {
        val resultMap = result.resultMap
        // Example: {STEP_COUNT READ=false, EXERCISE READ=true} takes this branch and reports
        // success.
        if (resultMap.containsValue(true)) {
            EventDispatcher.instance.dispatch(
                LogEvent(
                    LogLevel.LOG, "SyvoZa permission Granted",
                ),
            )
            notifySuccess(resultMap)
        } else {
            // Empty map means error
            if (resultMap.isEmpty()) {
                EventDispatcher.instance.dispatch(
                    LogEvent(
                        LogLevel.ERROR,
                        "SyvoZa permission error",
                    ),
                )
                errorCallback?.invoke(
                    HealthSdkException(
                        errorType = ErrorType2.PERMISSION_ERROR,
                    ),
                )
            } else {
                EventDispatcher.instance.dispatch(
                    LogEvent(
                        LogLevel.LOG,
                        "All SyvoZa permissions are disabled",
                    ),
                )
                // The caller receives a map that is all false, and the integration is still marked
                // enabled.
                notifySuccess(resultMap)
            }
        }
    }

    /**
     * Collapses per-key results into one Boolean per data type; a type ends up true if any of its
     * keys is true.
     */
    private fun toDataTypePermissionMap(inputMap: Map<PermissionKey, Boolean>): Map<DT, Boolean> {
        // Can't use associateBy because of duplicate keys
        val resultMap: MutableMap<DT, Boolean> = mutableMapOf()

        // Read and write keys of one data type collapse onto the same DT value.
        val reverseMap = dataTypeToKey.map { (k, v) -> v to k }.toMap()

        // Trace with EXERCISE READ=true and EXERCISE WRITE=false. If READ comes first, EXERCISE is
        // set to true, and then WRITE is skipped because it is already present, differs and is
        // false. If WRITE comes first, false is stored, and then READ overwrites it with true.
        // Either order gives true.
        inputMap.forEach { (key, value) ->
            val dataTypeName = key.dataType
            // Keys are expected to carry data type names from dataTypeToKey; an unknown name gives
            // null here and makes the !! below throw.
            val dt = reverseMap[dataTypeName]

            // Insert only if:
            //  - Typetype hasn't been added yet
            //  - The statuses are the same.
            //  - The new Boolean key is true.
            if (dt !in resultMap || resultMap[dt] == value || value) {
                resultMap[reverseMap[dataTypeName]!!] = value
            }
        }
        return resultMap
    }

    private fun notifySuccess(resultMap: Map<PermissionKey, Boolean>) {
        // The callback runs before the flag is set, so isConnected called inside it still returns
        // the previous value.
        successCallback(toDataTypePermissionMap(resultMap))
        SyncKeys.preferenceStore.setEnabled(true)

        if (backgroundSyncInterval > 0) {
            schedulePeriodicSync()
        }
        // The store is needed only for the permission request, so it is closed once the result is
        // handled.
        healthStore!!.disconnectService()
    }

    // endregion


    //  region Background Sync
    private fun schedulePeriodicSync() {
        // Work runs only with a connected network and a battery that is not low; charging is not
        // required.
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true).build()

        // Uses the interval and unit saved by connect; WorkManager enforces its own minimum period
        // for periodic work.
        val mWorkRequest =
            PeriodicWorkRequest.Builder(
                SyncSamsungWorker::class.java,
                backgroundSyncInterval,
                backgroundSyncTimeUnit,
            )
                .setConstraints(constraints).build()

        // KEEP leaves existing work under this name untouched, including its original interval.
        WorkManager.getInstance(
            SdkContextProvider.instance.getContext(),
        ).enqueueUniquePeriodicWork(
            "samsung_health_periodic_background_sync_unique_name",
            ExistingPeriodicWorkPolicy.KEEP,
            mWorkRequest,
        )
        // The stored id records that work was scheduled; cancelBackgroundSync also cancels it by
        // its unique name.
        SyncKeys.preferenceStore.setId(mWorkRequest.id.toString())
    }

    companion object Accessors {
        /**
         * Every enum entry, in declaration order.
         */
        val getAllDataTypes: List<DT> = DT.values().toList()

        /**
         * The mapping must stay one-to-one, because keyToDataType and toDataTypePermissionMap both
         * invert it.
         */
        private val dataTypeToKey: MutableMap<DT, String> = mutableMapOf(
            DT.STEP_COUNT to "com.samsung.health.step_count",
            DT.EXERCISE to "com.samsung.health.exercise",
            DT.SLEEP to "com.samsung.health.sleep",
            DT.SLEEP_STAGE to "com.samsung.health.sleep_stage",
            DT.HEIGHT to "com.samsung.health.height",
            DT.WEIGHT to "com.samsung.health.weight",
            DT.HEART_RATE to "com.samsung.health.heart_rate",
            DT.BLOOD_GLUCOSE to "com.samsung.health.blood_glucose",
            DT.BLOOD_PRESSURE to "com.samsung.health.blood_pressure",
            DT.HDLC to "com.samsung.health.hdlc",
            DT.LDLC to "com.samsung.health.ldlc",
            DT.TRIGLYCERIDE to "com.samsung.health.triglyceride",
            DT.HBA1C to "com.samsung.health.hba1c",
            DT.ALBUMIN to "com.samsung.health.albumin",
        )

        /**
         * Built once, when the companion is initialised, from the entries above.
         */
        val keyToDataType: MutableMap<String, DT> = dataTypeToKey.asSequence()
            .associate { (k, v) -> v to k }.toMutableMap()

        /**
         * Holds 26 keys: STEP_COUNT and SLEEP_STAGE are read-only, and the other 12 types have
         * both read and write, matching getReadTypes and getWriteTypes.
         */
        val getRequiredPermissions: HashSet<PermissionKey> = hashSetOf(
            PermissionKey(dataTypeToKey.get(DT.STEP_COUNT), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.EXERCISE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.EXERCISE), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.SLEEP), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.SLEEP), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.SLEEP_STAGE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.HEIGHT), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.HEIGHT), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.WEIGHT), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.WEIGHT), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.HEART_RATE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.HEART_RATE), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.BLOOD_PRESSURE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.BLOOD_PRESSURE), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.BLOOD_GLUCOSE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.BLOOD_GLUCOSE), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.HDLC), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.HDLC), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.LDLC), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.LDLC), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.TRIGLYCERIDE), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.TRIGLYCERIDE), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.HBA1C), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.HBA1C), PermissionType.WRITE),
            PermissionKey(dataTypeToKey.get(DT.ALBUMIN), PermissionType.READ),
            PermissionKey(dataTypeToKey.get(DT.ALBUMIN), PermissionType.WRITE),
        )
    }

    // endregion

    enum class HealthDataType {
        STEP_COUNT,
        EXERCISE,
        SLEEP,
        SLEEP_STAGE,
        HEIGHT,
        WEIGHT,
        HEART_RATE,
        BLOOD_GLUCOSE,
        BLOOD_PRESSURE,
        HDLC,
        LDLC,
        TRIGLYCERIDE,
        HBA1C,
        ALBUMIN,
    }

    /**
     * Every data type can be requested for read; connect consults this list per requested type.
     */
    private val getReadTypes = listOf(
        DT.STEP_COUNT,
        DT.EXERCISE,
        DT.SLEEP,
        DT.SLEEP_STAGE,
        DT.HEIGHT,
        DT.WEIGHT,
        DT.HEART_RATE,
        DT.BLOOD_GLUCOSE,
        DT.BLOOD_PRESSURE,
        DT.HDLC,
        DT.LDLC,
        DT.TRIGLYCERIDE,
        DT.HBA1C,
        DT.ALBUMIN,
    )

    /**
     * Every type except STEP_COUNT and SLEEP_STAGE, so those two never get a WRITE key in connect.
     */
    private val getWriteTypes =
        listOf(
            DT.EXERCISE,
            DT.SLEEP,
            DT.HEIGHT,
            DT.WEIGHT,
            DT.HEART_RATE,
            DT.BLOOD_GLUCOSE,
            DT.BLOOD_PRESSURE,
            DT.HDLC,
            DT.LDLC,
            DT.TRIGLYCERIDE,
            DT.HBA1C,
            DT.ALBUMIN,
        )
}
