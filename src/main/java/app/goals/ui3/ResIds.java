/*
 * Exposes string resource ids from the app's R class under the same names, for code in this
 * package. The class holds only constants and cannot be instantiated. The ids are set when the app
 * is built, so resolve them at run time with getString and never store them.
 */
package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final int bonus_progress_label = com.galbevex.welloneapp.R.string.bonus_progress_label;
    public static final int calendarExpandAction = com.galbevex.welloneapp.R.string.calendarExpandAction;
    public static final int calendarSaveAction = com.galbevex.welloneapp.R.string.calendarSaveAction;
    public static final int enable_stepcounter_link = com.galbevex.welloneapp.R.string.enable_stepcounter_link;
    /**
     * The completed and ended label formats are separate resources. Choosing one or the other
     * changes the text the user reads.
     */
    public static final int goalCompletedLabelFormat = com.galbevex.welloneapp.R.string.goalCompletedLabelFormat;
    public static final int goalEndedLabelFormat = com.galbevex.welloneapp.R.string.goalEndedLabelFormat;
    public static final int goal_frequency_daily = com.galbevex.welloneapp.R.string.goal_frequency_daily;
    public static final int goal_frequency_weekly = com.galbevex.welloneapp.R.string.goal_frequency_weekly;
    public static final int goal_reminder_template = com.galbevex.welloneapp.R.string.goal_reminder_template;
    public static final int goalsScreenTitle = com.galbevex.welloneapp.R.string.goalsScreenTitle;
    public static final int goalsToolbarTitle = com.galbevex.welloneapp.R.string.goalsToolbarTitle;
    public static final int goals_card_duration = com.galbevex.welloneapp.R.string.goals_card_duration;
    public static final int goals_header_title = com.galbevex.welloneapp.R.string.goals_header_title;
    public static final int ineligible_banner_title = com.galbevex.welloneapp.R.string.ineligible_banner_title;
    public static final int page_analytics_title = com.galbevex.welloneapp.R.string.page_analytics_title;
    /**
     * progressLabelFormat and progress_label_format differ only in naming style, yet each points
     * to its own R string. Using one where the other was meant gives different text.
     */
    public static final int progressLabelFormat = com.galbevex.welloneapp.R.string.progressLabelFormat;
    public static final int progress_label_format = com.galbevex.welloneapp.R.string.progress_label_format;
    /**
     * status_completed, status_failed, strCompleted and strAbandoned are four separate resources.
     * Changing the text of one leaves the others as they are.
     */
    public static final int status_completed = com.galbevex.welloneapp.R.string.status_completed;
    public static final int status_failed = com.galbevex.welloneapp.R.string.status_failed;
    public static final int strAbandoned = com.galbevex.welloneapp.R.string.strAbandoned;
    public static final int strCompleted = com.galbevex.welloneapp.R.string.strCompleted;
    public static final int strDaysRemaining = com.galbevex.welloneapp.R.string.strDaysRemaining;
    public static final int strFinish = com.galbevex.welloneapp.R.string.strFinish;
    public static final int strGoalDaysCount = com.galbevex.welloneapp.R.string.strGoalDaysCount;
    public static final int strTodaysProgress = com.galbevex.welloneapp.R.string.strTodaysProgress;
    public static final int track_with_app_link = com.galbevex.welloneapp.R.string.track_with_app_link;
    /**
     * unit_day and unit_week sit beside goal_frequency_daily and goal_frequency_weekly, but they
     * are different strings.
     */
    public static final int unit_day = com.galbevex.welloneapp.R.string.unit_day;
    public static final int unit_week = com.galbevex.welloneapp.R.string.unit_week;
    /**
     * The order of the fields has no effect, because code reads each one by name.
     */
    public static final int strNoYearShortDate = com.galbevex.welloneapp.R.string.strNoYearShortDate;
}
