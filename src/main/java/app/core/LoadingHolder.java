package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LoadingHolder {

    private LoadingHolder() {
    }

    public static final int badgeContainer = com.galbevex.welloneapp.R.id.badgeContainer;
    public static final int badgeCount = com.galbevex.welloneapp.R.id.badgeCount;
    public static final int contentLayout = com.galbevex.welloneapp.R.id.contentLayout;
    public static final int flag = com.galbevex.welloneapp.R.id.flag;
    public static final int label = com.galbevex.welloneapp.R.id.label;
    public static final int progressBar = com.galbevex.welloneapp.R.id.progressBar;
}
