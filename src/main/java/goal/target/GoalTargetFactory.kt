/*
 * Builds a typed goal target from a type string and a decimal value, rounding the value to the
 * precision that each type uses. Unknown types are logged and give null.
 */
package goal.target

import com.ralnoto.tracker.legacy.utils.Logger2
import goals.GoalTargetModel2
import java.math.BigDecimal
import java.math.RoundingMode

class GoalTargetFactory {

    fun createGoalTarget(type: String, value: BigDecimal, unit: Int?, translation: String?): GoalTargetModel2? {
        // Duration and steps are floored to whole numbers, so 90.9 gives 90 and -1.5 gives -2, and
        // longValueExact throws ArithmeticException when the result does not fit a Long. The other
        // rounded types use HALF_UP: ascent 12.345 gives 12.35 and distance 4.25 gives 4.3. Count
        // truncates with toInt, and only count carries the unit and the translation.
        return when (type) {
            "duration" -> GoalTargetModel2.Duration(value = value.setScale(0, RoundingMode.FLOOR).longValueExact())
            "ascent" -> GoalTargetModel2.Ascent(value = value.setScale(2, RoundingMode.HALF_UP).toDouble())
            "energy" -> GoalTargetModel2.Energy(value = value.setScale(2, RoundingMode.HALF_UP).toDouble())
            "normenergy" -> GoalTargetModel2.NormEnergy(value = value.setScale(1, RoundingMode.HALF_UP).toDouble())
            "count" -> GoalTargetModel2.Count(value = value.toInt(), unit = unit, translationString = translation)
            "steps" -> GoalTargetModel2.Steps(value = value.setScale(0, RoundingMode.FLOOR).longValueExact())
            "distance" -> GoalTargetModel2.Distance(value = value.setScale(1, RoundingMode.HALF_UP).toDouble())
            "descent" -> GoalTargetModel2.Descent(value = value.setScale(2, RoundingMode.HALF_UP).toDouble())
            else -> {
                Logger2.logInfo("Unsupported goal target type: $type")
                null
            }
        }
    }
}
