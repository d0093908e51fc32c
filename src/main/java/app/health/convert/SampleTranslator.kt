package app.health.convert

import app.obvevel.huawei.HuaweiRecord
import app.source.SyncSource
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.SamplePoint

/**
 * Turns the sample points of one Huawei Health Kit data type into records for the sync engine.
 */
abstract class SampleTranslator : SyncSource() {

    /** The Health Kit name of the data type read. */
    abstract val typeName: String

    /** The data type read from Health Kit. */
    abstract val dataType: DataType

    override val name: String
        get() = typeName

    abstract fun convert(data: SamplePoint): List<HuaweiRecord>

    fun convertSamplePoint(point: SamplePoint): List<HuaweiRecord> = convert(point)
}
