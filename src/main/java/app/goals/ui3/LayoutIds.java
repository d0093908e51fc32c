/*
 * Exposes layout resource ids from the app's R class under the same names; these are the kind of
 * id LayoutInflater.inflate takes. The class holds only constants and has no instances. Ids are
 * assigned at build time, so use them at run time and never persist them.
 */
package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int completedGoalItem = com.galbevex.welloneapp.R.layout.completedGoalItem;
    public static final int completedGoalsCountCard = com.galbevex.welloneapp.R.layout.completedGoalsCountCard;
    public static final int dialogMireRia = com.galbevex.welloneapp.R.layout.dialogMireRia;
    public static final int goalCard = com.galbevex.welloneapp.R.layout.goalCard;
    public static final int goalProgressBar = com.galbevex.welloneapp.R.layout.goalProgressBar;
    public static final int goalSectionTitle = com.galbevex.welloneapp.R.layout.goalSectionTitle;
    public static final int goalsListContent = com.galbevex.welloneapp.R.layout.goalsListContent;
    public static final int goalsSection = com.galbevex.welloneapp.R.layout.goalsSection;
    public static final int itemJoinedGoal = com.galbevex.welloneapp.R.layout.itemJoinedGoal;
    public static final int levelItem = com.galbevex.welloneapp.R.layout.levelItem;
    public static final int spinnerDropdownItem = com.galbevex.welloneapp.R.layout.spinnerDropdownItem;
    public static final int spinnerItem = com.galbevex.welloneapp.R.layout.spinnerItem;
    /**
     * These two names are in snake_case and the rest in camelCase. Every field name matches its R
     * name exactly, so renaming a field here does not rename the layout.
     */
    public static final int view_goal_progress = com.galbevex.welloneapp.R.layout.view_goal_progress;
    public static final int view_goal_reminder = com.galbevex.welloneapp.R.layout.view_goal_reminder;
}
