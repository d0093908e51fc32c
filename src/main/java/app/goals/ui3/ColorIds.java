package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int goalsLoaded = com.galbevex.welloneapp.R.attr.goalsLoaded;
    public static final int goalsPlaceholder = com.galbevex.welloneapp.R.attr.goalsPlaceholder;
    public static final int goalsTitle = com.galbevex.welloneapp.R.attr.goalsTitle;
    public static final int loadingTitle = com.galbevex.welloneapp.R.attr.loadingTitle;
    public static final int progressTextDefault = com.galbevex.welloneapp.R.attr.progressTextDefault;
    public static final int refreshColor = com.galbevex.welloneapp.R.attr.refreshColor;
    public static final int waitingForTrackerBackground = com.galbevex.welloneapp.R.attr.waitingForTrackerBackground;
}
