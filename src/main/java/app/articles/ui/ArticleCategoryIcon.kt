/*
 * Each wellbeing category an article list shows, paired with the drawable used as its icon.
 */
package app.articles.ui

import androidx.annotation.DrawableRes
import com.galbevex.welloneapp.R

/**
 * The wellbeing categories as the article lists show them: each with its icon.
 */
enum class ArticleCategoryIcon(@DrawableRes val iconId: Int) {
    ACTIVITY(R.drawable.goal_category_activity_icon),
    NUTRITION(R.drawable.goal_category_nutrition_icon),
    SLEEP(R.drawable.goal_category_sleep_icon),
    PHYSICAL_HEALTH(R.drawable.goal_category_physical_health_icon),
    MENTAL_WELLBEING(R.drawable.goal_category_mental_wellbeing_icon),
    MINDFULNESS(R.drawable.goal_category_mindfulness_icon),
    SELF_CONTROL(R.drawable.goal_category_self_control_icon),
    /**
     * FINANCIAL is the only entry that uses an article drawable; the others reuse the goal
     * category icons.
     */
    FINANCIAL(R.drawable.article_category_financial_icon)
}
