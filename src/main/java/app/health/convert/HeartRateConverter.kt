/*
 * Turns one Health Kit instantaneous heart rate sample into a single heart rate record holding the
 * beats per minute as a float.
 */
package app.health.convert

import app.obvevel.huawei.HeartRateRecord2
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class HeartRateConverter: SampleTranslator() {

    override val typeName: String = DataType.DT_INSTANTANEOUS_HEART_RATE.name
    override val dataType: DataType = DataType.DT_INSTANTANEOUS_HEART_RATE

    override fun convert(data: SamplePoint): List<HeartRateRecord2> {
        return listOf(
            HeartRateRecord2(
                uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
                startTime = data.getSamplingTime(TimeUnit.MILLISECONDS),
                endTime = data.getEndTime(TimeUnit.MILLISECONDS),
                heartRate = data.getFieldValue(Field.FIELD_BPM).asFloatValue()
            )
        )
    }

}
