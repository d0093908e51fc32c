/*
 * Turns location rows into "location" samples for the shared one-way sample export.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SLocationData
import com.fenveria.network.model.LocationSampleNetwork
import com.fenveria.network.model.SampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.LocationMapper
import java.util.Date

class LocationSync : BaseSampleSync() {

    override val sourceId: String
        get() = SyncKeys.locationKey()

    override val sourceInfo get() = createTranslator()

    /**
     * The row's accuracy is sent as horizontalAccuracy. verticalAccuracy, endTime and routeId are
     * always null.
     */
    fun toLocationSample(data: SLocationData): SampleNetwork = LocationSampleNetwork(
            operation = "upsert",
            type = sourceType,
            originId = data.uuid.addSyvoZaPrefix(),
            source = sourceName,
            time = Date(data.startTime),
            endTime = null,
            lat = data.latitude,
            lng = data.longitude,
            horizontalAccuracy = data.accuracy,
            verticalAccuracy = null,
            elevation = null
    )

    /**
     * Throws ClassCastException if the mapper returns anything other than SLocationData.
     */
    override fun toSampleNetwork(model: BaseShealthModel) = toLocationSample(model as SLocationData)

    /**
     * Sent as the sample's type field.
     */
    val sourceType: String
        get() = "location"

    /**
     * Supplies the rows and the start-time key used for the first-sync filter.
     */
    override fun createTranslator(): HealthDataMapper = LocationMapper()
}
