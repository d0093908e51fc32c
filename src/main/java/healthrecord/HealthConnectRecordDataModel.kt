/*
 * Pairs a Health Connect record of type T with its uuid and start time.
 */
package healthrecord

import androidx.health.connect.client.records.Record

data class HealthConnectRecordDataModel<T : Record>(
    override val uuid: String,
    override val startTime: Long,
    val record: T,
) : RecordDataModel()
