/*
 * Turns a body-related destination into a started activity. Each Destination object maps to a
 * BodyActivity intent, either a detail screen chosen by BodyDetailType or an add-value screen
 * chosen by AddValueType. Callers pick a Destination and pass a Context that can start activities.
 * navigate builds the intent and starts it at once, and no state is kept between calls.
 */
package app.navigation2

import android.content.Context
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.holders.AddValueType

object BodyNavigator {

    /**
     * These are singleton objects with no data, so one instance per destination is shared
     * everywhere, and matching by identity or by type gives the same result.
     */
    sealed class Destination {
        object BodyValuesDestination : Destination()
        object HeartRateDestination : Destination()
        object QuasaVoDestination : Destination()
        object InfoDestination : Destination()

        object WeightGoalDestination : Destination()
        object WeightDestination : Destination()
        object WaistDestination : Destination()
        object RestingHeartRateDestination : Destination()
        object BloodPressureDestination : Destination()
        object CholesterolDestination : Destination()
        object LdlDestination : Destination()
        object HdlDestination : Destination()
        object TriglyceridesDestination : Destination()
        object FastingGlucoseDestination : Destination()
        object Hba1cDestination : Destination()
    }

    /**
     * Each call starts exactly one activity. The first four destinations open detail screens
     * through newDetailIntent, and the other eleven open value-entry screens through
     * newAddValueIntent.
     */
    fun navigate(context: Context, destination: Destination) {
        // Both the is checks and the plain object branches match here, since each destination is a
        // single object.
        when (destination) {
            is Destination.BodyValuesDestination -> context.startActivity(BodyActivity.newDetailIntent(context, BodyActivity.BodyDetailType.BODY_VALUES))
            is Destination.HeartRateDestination -> context.startActivity(BodyActivity.newDetailIntent(context, BodyActivity.BodyDetailType.HEART_RATE))
            is Destination.QuasaVoDestination -> context.startActivity(BodyActivity.newDetailIntent(context, BodyActivity.BodyDetailType.BLOOD_VALUES))
            is Destination.InfoDestination -> context.startActivity(BodyActivity.newDetailIntent(context, BodyActivity.BodyDetailType.INFO))

            // WeightGoalDestination and WeightDestination both open the WEIGHT add-value screen,
            // so the two lead to the same place.
            Destination.WeightGoalDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.WEIGHT))
            Destination.WeightDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.WEIGHT))
            Destination.WaistDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.WAIST))
            Destination.RestingHeartRateDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.RESTING_HEART_RATE))
            Destination.BloodPressureDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.BLOOD_PRESSURE))
            Destination.CholesterolDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.CHOLESTEROL))
            Destination.LdlDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.LDL))
            Destination.HdlDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.HDL))
            Destination.TriglyceridesDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.TRIGLYCERIDES))
            Destination.FastingGlucoseDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.FASTING_GLUCOSE))
            Destination.Hba1cDestination -> context.startActivity(BodyActivity.newAddValueIntent(context, AddValueType.HBA1C))
        }
    }
}
