/*
 * Defines the goal categories shown as chips. Each one holds a label string id from R, and a
 * description id and an icon id taken from Dimens.
 */
package app.goals4

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.goals.ui3.Dimens
import app.goals.ui3.R

/**
 * iconRes defaults to 0, and only ALL leaves it unset, so code that reads iconRes can get 0.
 */
enum class GoalCategory(@StringRes val labelRes: Int, @StringRes val descriptionRes:Int, @DrawableRes val iconRes: Int = 0) {
    /**
     * Declaration order sets each ordinal and the order of values(), with ALL first.
     */
    ALL(R.string.goal_category_chip_all, Dimens.goal_category_all_description),
    ACTIVITY(R.string.goal_category_chip_activity, Dimens.goal_category_activity_description, Dimens.goal_category_activity_icon),
    PHYSICAL_HEALTH(R.string.goal_category_chip_physical_health, Dimens.goal_category_physical_health_description, Dimens.goal_category_physical_health_icon),
    NUTRITION(R.string.goal_category_chip_nutrition, Dimens.goal_category_nutrition_description, Dimens.goal_category_nutrition_icon),
    SLEEP(R.string.goal_category_chip_sleep, Dimens.goal_category_sleep_description, Dimens.goal_category_sleep_icon),
    MENTAL_WELLBEING(R.string.goal_category_chip_mental_wellbeing, Dimens.goal_category_mental_wellbeing_description, Dimens.goal_category_mental_wellbeing_icon),
    MINDFULNESS(R.string.goal_category_chip_mindfulness, Dimens.goal_category_mindfulness_description, Dimens.goal_category_mindfulness_icon),
    SELF_CONTROL(R.string.goal_category_chip_self_control, Dimens.goal_category_self_control_description, Dimens.goal_category_self_control_icon)
}
