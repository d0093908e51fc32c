/*
 * Exposes view ids from the app's R class under the same names, for findViewById calls in this
 * package. The class holds only constants and has no instances. An id finds a view only if the
 * inflated layout declares it; otherwise findViewById returns null. If two views in one hierarchy
 * share an id, the first one found is returned. Ids change between builds, so never persist them.
 */
package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * Names come in both camelCase and snake_case. Each field matches its R name exactly, so
     * renaming a field here leaves the resource id unchanged.
     */
    public static final int circleTickIv = com.galbevex.welloneapp.R.id.circleTickIv;
    public static final int closeBtn = com.galbevex.welloneapp.R.id.closeBtn;
    /**
     * The completed goals card view and its counter text. By name, they pair with the
     * completedGoalsCountCard layout in LayoutIds.
     */
    public static final int completedGoalsCardView = com.galbevex.welloneapp.R.id.completedGoalsCardView;
    public static final int completedGoalsCounterTv = com.galbevex.welloneapp.R.id.completedGoalsCounterTv;
    public static final int connectAppButton = com.galbevex.welloneapp.R.id.connectAppButton;
    public static final int contentLayout = com.galbevex.welloneapp.R.id.contentLayout;
    /**
     * days_left_icon and days_left_text form an icon-and-text pair. periods_left_icon and
     * periods_left_text below follow the same pattern.
     */
    public static final int days_left_icon = com.galbevex.welloneapp.R.id.days_left_icon;
    public static final int days_left_text = com.galbevex.welloneapp.R.id.days_left_text;
    public static final int dismissBtn = com.galbevex.welloneapp.R.id.dismissBtn;
    public static final int doneLayout = com.galbevex.welloneapp.R.id.doneLayout;
    public static final int frequencyTv = com.galbevex.welloneapp.R.id.frequencyTv;
    /**
     * The goal-prefixed ids below are separate views, each looked up on its own. A layout that
     * lacks one of them yields null for that lookup alone.
     */
    public static final int goalCardView = com.galbevex.welloneapp.R.id.goalCardView;
    public static final int goalCategoryChipGroup = com.galbevex.welloneapp.R.id.goalCategoryChipGroup;
    public static final int goalCompletedTv = com.galbevex.welloneapp.R.id.goalCompletedTv;
    public static final int goalDescriptionTv = com.galbevex.welloneapp.R.id.goalDescriptionTv;
    public static final int goalEndedTv = com.galbevex.welloneapp.R.id.goalEndedTv;
    public static final int goalHintBtn = com.galbevex.welloneapp.R.id.goalHintBtn;
    public static final int goalInGraceTv = com.galbevex.welloneapp.R.id.goalInGraceTv;
    public static final int goalIv = com.galbevex.welloneapp.R.id.goalIv;
    public static final int goalLevelIv = com.galbevex.welloneapp.R.id.goalLevelIv;
    public static final int goalLevelTv = com.galbevex.welloneapp.R.id.goalLevelTv;
    public static final int goalPb = com.galbevex.welloneapp.R.id.goalPb;
    public static final int goalProgressTv = com.galbevex.welloneapp.R.id.goalProgressTv;
    public static final int goalSectionsRecyclerView = com.galbevex.welloneapp.R.id.goalSectionsRecyclerView;
    public static final int goalStatusTv = com.galbevex.welloneapp.R.id.goalStatusTv;
    public static final int goalSwipeBtn = com.galbevex.welloneapp.R.id.goalSwipeBtn;
    /**
     * The three thumbnail ids are numbered 1 to 3 and sit beside their container id,
     * goalThumbnailContainer.
     */
    public static final int goalThumbnail1 = com.galbevex.welloneapp.R.id.goalThumbnail1;
    public static final int goalThumbnail2 = com.galbevex.welloneapp.R.id.goalThumbnail2;
    public static final int goalThumbnail3 = com.galbevex.welloneapp.R.id.goalThumbnail3;
    public static final int goalThumbnailContainer = com.galbevex.welloneapp.R.id.goalThumbnailContainer;
    public static final int goalTitleTv = com.galbevex.welloneapp.R.id.goalTitleTv;
    public static final int goalWaitingForTrackerTv = com.galbevex.welloneapp.R.id.goalWaitingForTrackerTv;
    /**
     * The horizontal RecyclerView, the optional view and the page indicator of a goals section,
     * all named with the goalsSection prefix.
     */
    public static final int goalsSectionHorizontalRv = com.galbevex.welloneapp.R.id.goalsSectionHorizontalRv;
    public static final int goalsSectionOptionalView = com.galbevex.welloneapp.R.id.goalsSectionOptionalView;
    public static final int goalsSectionPageIndicator = com.galbevex.welloneapp.R.id.goalsSectionPageIndicator;
    /**
     * Ids for a level's icon, description, duration icon, duration text and title, named with the
     * level prefix.
     */
    public static final int iconLevelIv = com.galbevex.welloneapp.R.id.iconLevelIv;
    public static final int levelDescriptionTv = com.galbevex.welloneapp.R.id.levelDescriptionTv;
    public static final int levelDurationIv = com.galbevex.welloneapp.R.id.levelDurationIv;
    public static final int levelDurationTv = com.galbevex.welloneapp.R.id.levelDurationTv;
    public static final int levelTitleTv = com.galbevex.welloneapp.R.id.levelTitleTv;
    public static final int llTitle = com.galbevex.welloneapp.R.id.llTitle;
    public static final int periodTv = com.galbevex.welloneapp.R.id.periodTv;
    public static final int periods_left_icon = com.galbevex.welloneapp.R.id.periods_left_icon;
    public static final int periods_left_text = com.galbevex.welloneapp.R.id.periods_left_text;
    /**
     * progressBar, titleTv and valueTv are generic names. In a hierarchy that holds several of
     * them, findViewById returns the first match.
     */
    public static final int progressBar = com.galbevex.welloneapp.R.id.progressBar;
    public static final int progress_container = com.galbevex.welloneapp.R.id.progress_container;
    /**
     * The reminder text and its toggle.
     */
    public static final int reminder_text = com.galbevex.welloneapp.R.id.reminder_text;
    public static final int reminder_toggle = com.galbevex.welloneapp.R.id.reminder_toggle;
    public static final int saveBtn = com.galbevex.welloneapp.R.id.saveBtn;
    public static final int swipeRefreshLayout = com.galbevex.welloneapp.R.id.swipeRefreshLayout;
    public static final int tagsLayout = com.galbevex.welloneapp.R.id.tagsLayout;
    public static final int timeTv = com.galbevex.welloneapp.R.id.timeTv;
    public static final int titleTv = com.galbevex.welloneapp.R.id.titleTv;
    public static final int valueTv = com.galbevex.welloneapp.R.id.valueTv;
    /**
     * The weekday label and spinner come last. The order of the fields has no effect.
     */
    public static final int weekdayLabelTv = com.galbevex.welloneapp.R.id.weekdayLabelTv;
    public static final int weekdaySpinner = com.galbevex.welloneapp.R.id.weekdaySpinner;
}
