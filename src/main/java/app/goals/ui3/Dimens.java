/*
 * Exposes drawable resource ids from the app's R class under the same names, for code in this
 * package. The class holds only constants and cannot be instantiated. Each value is assigned when
 * the app is built and can differ from one build to the next, so use the ids at run time and never
 * save them. Each initializer reads its R field when this class is initialized.
 */
package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class Dimens {

    private Dimens() {
    }

    /**
     * Each arrow is its own resource: backArrow, then a collapsed and an expanded variant for the
     * calendar.
     */
    public static final int backArrow = com.galbevex.welloneapp.R.drawable.backArrow;
    public static final int calendarCollapsedArrow = com.galbevex.welloneapp.R.drawable.calendarCollapsedArrow;
    public static final int calendarExpandedArrow = com.galbevex.welloneapp.R.drawable.calendarExpandedArrow;
    public static final int goalDefaultImage = com.galbevex.welloneapp.R.drawable.goalDefaultImage;
    public static final int goalImagePlaceholder = com.galbevex.welloneapp.R.drawable.goalImagePlaceholder;
    public static final int goalImageSize = com.galbevex.welloneapp.R.drawable.goalImageSize;
    /**
     * These five are numbered 1 to 5 by name, while GoalLevelDomainModel numbers its levels from
     * 0. Keep that one-step difference in mind wherever a level number is matched to one of these
     * names.
     */
    public static final int goalLevel1 = com.galbevex.welloneapp.R.drawable.goalLevel1;
    public static final int goalLevel2 = com.galbevex.welloneapp.R.drawable.goalLevel2;
    public static final int goalLevel3 = com.galbevex.welloneapp.R.drawable.goalLevel3;
    public static final int goalLevel4 = com.galbevex.welloneapp.R.drawable.goalLevel4;
    public static final int goalLevel5 = com.galbevex.welloneapp.R.drawable.goalLevel5;
    /**
     * Each category has a description id and an icon id, except the all category, which has only a
     * description. There is no icon field here for all.
     */
    public static final int goal_category_activity_description = com.galbevex.welloneapp.R.drawable.goal_category_activity_description;
    public static final int goal_category_activity_icon = com.galbevex.welloneapp.R.drawable.goal_category_activity_icon;
    public static final int goal_category_all_description = com.galbevex.welloneapp.R.drawable.goal_category_all_description;
    public static final int goal_category_mental_wellbeing_description = com.galbevex.welloneapp.R.drawable.goal_category_mental_wellbeing_description;
    public static final int goal_category_mental_wellbeing_icon = com.galbevex.welloneapp.R.drawable.goal_category_mental_wellbeing_icon;
    public static final int goal_category_mindfulness_description = com.galbevex.welloneapp.R.drawable.goal_category_mindfulness_description;
    public static final int goal_category_mindfulness_icon = com.galbevex.welloneapp.R.drawable.goal_category_mindfulness_icon;
    public static final int goal_category_nutrition_description = com.galbevex.welloneapp.R.drawable.goal_category_nutrition_description;
    public static final int goal_category_nutrition_icon = com.galbevex.welloneapp.R.drawable.goal_category_nutrition_icon;
    public static final int goal_category_physical_health_description = com.galbevex.welloneapp.R.drawable.goal_category_physical_health_description;
    public static final int goal_category_physical_health_icon = com.galbevex.welloneapp.R.drawable.goal_category_physical_health_icon;
    public static final int goal_category_self_control_description = com.galbevex.welloneapp.R.drawable.goal_category_self_control_description;
    public static final int goal_category_self_control_icon = com.galbevex.welloneapp.R.drawable.goal_category_self_control_icon;
    public static final int goal_category_sleep_description = com.galbevex.welloneapp.R.drawable.goal_category_sleep_description;
    public static final int goal_category_sleep_icon = com.galbevex.welloneapp.R.drawable.goal_category_sleep_icon;
    /**
     * By name, ic_completed and ic_failed match the status_completed and status_failed strings in
     * ResIds. Each field points to its own resource.
     */
    public static final int ic_bonus = com.galbevex.welloneapp.R.drawable.ic_bonus;
    public static final int ic_completed = com.galbevex.welloneapp.R.drawable.ic_completed;
    public static final int ic_default_status = com.galbevex.welloneapp.R.drawable.ic_default_status;
    public static final int ic_failed = com.galbevex.welloneapp.R.drawable.ic_failed;
    public static final int ic_goal = com.galbevex.welloneapp.R.drawable.ic_goal;
    public static final int ic_highlight = com.galbevex.welloneapp.R.drawable.ic_highlight;
    /**
     * ic_level_1 to ic_level_5 are a second numbered set beside goalLevel1 to goalLevel5. Each
     * field points to a different resource, so one set cannot stand in for the other.
     */
    public static final int ic_level_1 = com.galbevex.welloneapp.R.drawable.ic_level_1;
    public static final int ic_level_2 = com.galbevex.welloneapp.R.drawable.ic_level_2;
    public static final int ic_level_3 = com.galbevex.welloneapp.R.drawable.ic_level_3;
    public static final int ic_level_4 = com.galbevex.welloneapp.R.drawable.ic_level_4;
    public static final int ic_level_5 = com.galbevex.welloneapp.R.drawable.ic_level_5;
    /**
     * placeholderMargin and placeholderSpacing hold R.drawable ids, as goalImageSize does.
     */
    public static final int placeholderMargin = com.galbevex.welloneapp.R.drawable.placeholderMargin;
    public static final int placeholderSpacing = com.galbevex.welloneapp.R.drawable.placeholderSpacing;
}
