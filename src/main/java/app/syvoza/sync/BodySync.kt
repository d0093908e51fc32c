/*
 * Syncs height records in both directions. Height rows from the store are matched against the
 * server's BodyNetwork records by prefixed uuid. New rows are built with profile data fetched from
 * the server. Existing records keep their profile fields and take only the time and height from
 * the store.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.paging2.SampleRepository
import app.rx.DateOfBirthFormatter
import app.mapping.SharingMapper
import app.syvoza.SyncKeys
import app.model.SyncItem
import com.fenveria.connections.syvoza.model.samsung.SHeight
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.BodyToUploadNetwork
import health.mappers.HealthDataMapper
import health.mappers.HeightMapper
import io.reactivex.Observable
import java.util.Date

class BodySync : HealthDataSync() {

    override val timestampKey: String
        get() = SyncKeys.bodyTimestampKey()

    override val sourceId: String
        get() = SyncKeys.bodyKey()

    override val sourceInfo get() = createTranslator()

    override val entityClass: Class<BodyNetwork> get() = BodyNetwork::class.java

    /**
     * Date of birth, sex, sharing and originId come from the existing server record. Only the time
     * and the height, divided by 100, come from the store row.
     */
    fun buildUpload(externalData: SHeight, fenveriaData: BodyNetwork) = BodyToUploadNetwork(
            time = Date(externalData.startTime),
            dateOfBirth = fenveriaData.dateOfBirth,
            sex = fenveriaData.sex,
            height = externalData.height / 100,
            originId = fenveriaData.originId,
            source = sourceName,
            sharing = fenveriaData.sharing
    )

    @Suppress("UNCHECKED_CAST")
    override fun buildResource(item: SyncItem, network: BaseSourceNetwork) = buildUpload(item as SHeight, network as BodyNetwork)

    @Suppress("UNCHECKED_CAST")
    override fun fetchResource(item: SyncItem): Observable<BodyToUploadNetwork> = buildUploadSingle(item as SHeight)

    /**
     * Each new row triggers a server fetch for date of birth, sex and sharing. Sharing is mapped
     * only when present; otherwise it is sent as null.
     */
    fun buildUploadSingle(data: SHeight): Observable<BodyToUploadNetwork> = SampleRepository.instance.fetchSamplesFrom()
            .map {
                BodyToUploadNetwork(
                        Date(data.startTime),
                        DateOfBirthFormatter.format(it.dateOfBirth),
                        it.sex,
                        data.height / 100,
                        data.uuid.addSyvoZaPrefix(),
                        sourceName,
                        it.sharing?.let { sharing -> SharingMapper.toSharingNetwork(sharing) }
                )
            }

    /**
     * The same mapper serves as sourceInfo and reads the height rows.
     */
    override fun createTranslator(): HealthDataMapper = HeightMapper()

    @Suppress("UNCHECKED_CAST")
    override fun computeCreations(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        // A row is new when its uuid, with the prefix added, equals no server record's originId.
        val fenveriaIds = (fenveriaItems as List<BodyNetwork>).map { it.originId }
        return externalItems.filter { !fenveriaIds.contains((it as SHeight).uuid.addSyvoZaPrefix()) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun computeUpdates(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        // Returns server records whose id is absent from the rows' custom ids. The selection is
        // the same as in the sample base class.
        val externalIds = (externalItems as List<SHeight>).map { it.custom?.id }
        return fenveriaItems.filter { !externalIds.contains((it as BodyNetwork).id) }
    }
}
