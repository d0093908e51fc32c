package goals

import android.content.Context
import com.galbevex.welloneapp.R
import java.math.BigDecimal

/**
 * What a goal asks the member to reach each period, by target type of the goal catalog: a
 * duration in seconds, a step count, a distance in km, an ascent or descent in m, energy in kcal,
 * a count of something named by translationString, a plain text, or nothing measurable
 * (Deactivated, described by the level's info).
 */
sealed class GoalTargetModel2 {

    /**
     * The target as shown on goal cards, e.g. "30 min", "10000 steps" or "5.5 km".
     */
    abstract fun label(context: Context): String

    data class Duration(val value: Long) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_duration, (value / 60).toString())
    }

    data class Ascent(val value: Double) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_ascent, plain(value))
    }

    data class Energy(val value: Double) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_energy, plain(value))
    }

    data class NormEnergy(val value: Double) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_normenergy, plain(value))
    }

    data class Count(val value: Int, val unit: Int?, val translationString: String?) : GoalTargetModel2() {
        override fun label(context: Context): String =
            if (translationString.isNullOrEmpty()) value.toString() else "$value $translationString"
    }

    data class Steps(val value: Long) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_steps, value.toString())
    }

    data class Distance(val value: Double) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_distance, plain(value))
    }

    data class Descent(val value: Double) : GoalTargetModel2() {
        override fun label(context: Context): String =
            context.getString(R.string.goal_target_descent, plain(value))
    }

    data class Text(val text: String) : GoalTargetModel2() {
        override fun label(context: Context): String = text
    }

    data class Deactivated(val levelInfo: String?) : GoalTargetModel2() {
        override fun label(context: Context): String = levelInfo.orEmpty()
    }

    companion object {
        /**
         * 5.0 prints as "5", 5.25 as "5.25".
         */
        private fun plain(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
    }
}
