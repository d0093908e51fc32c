/*
 * Turns one Health Kit body weight sample into a weight record carrying the weight and, when it
 * can be found, the fat mass.
 */
package app.health.convert

import app.obvevel.huawei.WeightRecord2
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class BodyWeightConverter: SampleTranslator() {

    override val typeName: String = DataType.DT_INSTANTANEOUS_BODY_WEIGHT.name
    override val dataType: DataType = DataType.DT_INSTANTANEOUS_BODY_WEIGHT

    override fun convert(data: SamplePoint): List<WeightRecord2> {
        val weight = data.getFieldValue(Field.FIELD_BODY_WEIGHT).asFloatValue()
        var fat: Float? = data.getFieldValue(Field.FIELD_BODY_FAT).asFloatValue()
        // A stored fat mass of exactly zero counts as absent.
        if(fat == 0F) {
            // Without a fat mass, derive it from the fat rate in percent
            fat = data.getFieldValue(Field.FIELD_BODY_FAT_RATE).asFloatValue()
            // A rate of 20 with a weight of 70 gives 20/100*70 = 14.0. A zero rate leaves fat mass
            // null.
            fat = if(fat != 0F) fat/100 * weight else null
        }
        return listOf(
            WeightRecord2(
                uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
                startTime = data.getSamplingTime(TimeUnit.MILLISECONDS),
                weight = weight,
                fatMass = fat
            )
        )
    }
}
