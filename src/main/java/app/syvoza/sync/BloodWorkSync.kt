/*
 * Syncs one blood-test measurement kind from the Samsung Health store against remote
 * BloodWorkNetwork records. The LipidType given at construction picks the timestamp key and source
 * id that HealthDataSync uses. readSamples reads every permitted blood type and merges the results
 * into one list. A local sample counts as a creation when its prefixed uuid matches no remote
 * originId. A remote record counts as an update candidate when its id matches no local custom id.
 * Samples become uploads through the injected BloodWorkMapper, and readPermission must be assigned
 * before readSamples runs.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyvoZaRepository
import app.syvoza.SyvoZaSync.HealthDataType
import app.syvoza.SyncKeys
import io.reactivex.Observable
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.connections.syvoza.model.samsung.SBloodValue
import com.fenveria.network.model.BloodWorkNetwork
import com.fenveria.network.model.BloodWorkToUploadNetwork
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import health.mappers.BloodWorkMapper
import health.mappers.HealthDataMapper

class BloodWorkSync(
    private val value: LipidType,
    private val translator: BloodWorkMapper,
) : HealthDataSync() {
    /**
     * Holds the granted blood types; only the secondary constructor assigns it, and reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var readPermission: List<HealthDataType>

    /**
     * Fixes the LipidType to HDLC, so an instance built this way always reports the HDLC timestamp
     * key and source id, whatever permissions it carries.
     */
    constructor(
        translator: BloodWorkMapper,
        readPermission: List<HealthDataType>,
    ) : this(LipidType.HDLC, translator) {
        this.readPermission = readPermission
    }

    /**
     * The when covers every LipidType entry, so it needs no else; a new entry will not compile
     * until it is handled here and in sourceId.
     */
    override val timestampKey: String
        get() {
            return when (value) {
                LipidType.HDLC -> SyncKeys.hdlcTimestampKey
                LipidType.LDLC -> SyncKeys.ldlcTimestampKey
                LipidType.TRIGLYCERIDE -> SyncKeys.triglycerideTimestampKey
                LipidType.HBA1C -> SyncKeys.hba1cTimestampKey
                LipidType.ALBUMIN -> SyncKeys.albuminTimestampKey
                LipidType.GLUCOSE -> SyncKeys.glucoseTimestampKey
            }
        }

    override val sourceId: String
        get() {
            return when (value) {
                LipidType.HDLC -> SyncKeys.hdlcSourceId
                LipidType.LDLC -> SyncKeys.ldlcSourceId
                LipidType.TRIGLYCERIDE -> SyncKeys.triglycerideSourceId
                LipidType.HBA1C -> SyncKeys.hba1cSourceId
                LipidType.ALBUMIN -> SyncKeys.albuminSourceId
                LipidType.GLUCOSE -> SyncKeys.glucoseSourceId
            }
        }

    override val sourceInfo
        get() = translator

    override val entityClass: Class<*>
        get() = BloodWorkNetwork::class.java

    fun toUploadNetwork(
        externalData: SBloodValue,
        fenveriaData: BloodWorkNetwork,
    ): BloodWorkToUploadNetwork {
        // The upload is built from the external sample, the LipidType and sourceName through the
        // mapper.
        return sourceInfo.toUploadNetwork(externalData, value, sourceName)
    }

    override fun buildResource(syncItem: SyncItem, availableData: BaseSourceNetwork) = toUploadNetwork(syncItem as SBloodValue, availableData as BloodWorkNetwork)

    override fun fetchResource(element: SyncItem) = buildUploadObservable(element as SBloodValue)

    fun buildUploadObservable(data: SBloodValue): Observable<BloodWorkToUploadNetwork> {
        // fromCallable defers the mapping until subscription and delivers a thrown exception as
        // onError instead of throwing to the caller.
        return Observable.fromCallable { sourceInfo.toUploadNetwork(data, value, sourceName) }
    }

    override fun readSamples(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper,
    ): Observable<List<SBloodValue>> {
        // Each block below either reads one Samsung Health type with its own mapper or, without
        // permission, emits a single empty list, so every branch has the same shape for the
        // concatenation at the end.
        val hdlc =
            if (readPermission.contains(HealthDataType.HDLC)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.hdlc",
                        "hdlc",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }
        // LDLC is read under the HDLC permission
        val ldlc =
            if (readPermission.contains(HealthDataType.HDLC)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.ldlc",
                        "ldlc",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }

        val triglyceride =
            if (readPermission.contains(HealthDataType.TRIGLYCERIDE)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.triglyceride",
                        "triglyceride",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }

        val hba1c =
            if (readPermission.contains(HealthDataType.HBA1C)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.hba1c",
                        "hba1c",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }

        val albumin =
            if (readPermission.contains(HealthDataType.ALBUMIN)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.albumin",
                        "albumin",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }
        val glucose =
            if (readPermission.contains(HealthDataType.BLOOD_GLUCOSE)) {
                SyvoZaRepository.readRawData(
                    dataStore,
                    startTime,
                    endTime,
                    filter,
                    BloodWorkMapper(
                        "com.samsung.health.blood_glucose",
                        "glucose",
                    ),
                )
            } else {
                Observable.fromArray(emptyList<SBloodValue>())
            }

        // concatWith subscribes to each source only after the previous one completes, so results
        // keep the order HDLC, LDLC, triglyceride, HbA1c, albumin, glucose, and an error in any
        // read ends the whole chain. toList gathers every emitted list and flatten joins them:
        // HDLC emitting [a, b], albumin [c] and the rest empty lists yields [a, b, c].
        return hdlc.concatWith(ldlc)
            .concatWith(triglyceride)
            .concatWith(hba1c)
            .concatWith(albumin)
            .concatWith(glucose)
            .toList()
            .map { lists: List<List<SBloodValue>> ->
                lists.flatten()
            }
            .toObservable()
    }

    /**
     * Returns the injected BloodWorkMapper itself rather than a new instance.
     */
    override fun createTranslator(): HealthDataMapper {
        return sourceInfo
    }

    /**
     * The casts are unchecked, so a list holding another element type fails with
     * ClassCastException only when an element is used in the typed overload.
     */
    @Suppress("UNCHECKED_CAST")
    override fun computeCreations(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeCreations(externalResult as List<SBloodValue>, remoteResult as List<BloodWorkNetwork>)

    @Suppress("UNCHECKED_CAST")
    override fun computeUpdates(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeUpdates(externalResult as List<SBloodValue>, remoteResult as List<BloodWorkNetwork>)

    @JvmName("computeBloodWorkCreations")
    fun computeCreations(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>,
    ): List<SBloodValue> {
        // Remote originIds are compared with the local uuid after the SyvoZa prefix is added, so
        // both sides must use the prefixed form to match.
        val existingExternalIds =
            fenveriaItems.map {
                it.originId
            }
        val items: MutableList<SBloodValue> = ArrayList()
        // Keeps each external sample with no matching remote record; duplicates in the input stay,
        // and an empty remote list returns every external sample.
        for (externalItem in externalItems) {
            if (!existingExternalIds.contains(externalItem.uuid.addSyvoZaPrefix())) {
                items.add(externalItem)
            }
        }
        return items
    }

    @JvmName("computeBloodWorkUpdates")
    fun computeUpdates(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>,
    ): List<BloodWorkNetwork> {
        // Samples without custom metadata contribute null entries here.
        val metadataIds = externalItems.map { it.custom?.id }
        val items: MutableList<BloodWorkNetwork> = ArrayList()
        // For example, remote ids [1, 2] against custom ids [2, null] return only record 1.
        for (fenveriaItem in fenveriaItems) {
            if (!metadataIds.contains(fenveriaItem.id)) {
                items.add(fenveriaItem)
            }
        }
        return items
    }
}
