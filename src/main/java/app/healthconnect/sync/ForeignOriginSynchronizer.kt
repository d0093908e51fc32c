package app.healthconnect.sync

import androidx.health.connect.client.records.Record
import app.paging2.FenveriaSdk
import healthrecord.HealthConnectRecordDataModel
import app.model.SyncItem

abstract class ForeignOriginSynchronizer : BaseHealthConnectSynchronizer() {
    /**
     * Items whose data origin is this app's own package are dropped before the base rule, so data
     * this app wrote is not created again.
     */
    override fun computeCreations(
        externalItems: List<*>,
        fenveriaItems: List<*>
    ): List<*> {
        val foreignReadings = externalItems.filter { item ->
            // We only want to pass on the records that are from sources different than our app
            (item as HealthConnectRecordDataModel<out Record>).record.metadata.dataOrigin.packageName != FenveriaSdk.instance.context.packageName
        }
        return super.computeCreations(foreignReadings, fenveriaItems)
    }
}
