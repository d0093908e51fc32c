/*
 * Turns one Health Kit steps delta sample into a single step count record covering the sample's
 * start-to-end interval.
 */
package app.health.convert

import app.obvevel.huawei.StepCountRecord
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class StepsConverter: SampleTranslator() {

    override val typeName: String = DataType.DT_CONTINUOUS_STEPS_DELTA.name
    override val dataType: DataType = DataType.DT_CONTINUOUS_STEPS_DELTA

    override fun convert(data: SamplePoint): List<StepCountRecord> {
        return listOf(
            StepCountRecord(
                uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
                startTime = data.getStartTime(TimeUnit.MILLISECONDS),
                endTime = data.getEndTime(TimeUnit.MILLISECONDS),
                count = data.getFieldValue(Field.FIELD_STEPS).asIntValue()
            )
        )
    }
}
