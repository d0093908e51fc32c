package app.core;

/**
 * The field is static and non-final; abstract only blocks direct instantiation.
 */
public abstract class ResourceIdsSingle {

	public static int 
resourceId01 = 2131755008;

    // Resource ids read by name (the app's R values).
    public static final int appIcon = com.galbevex.welloneapp.R.drawable.appIcon;
    public static final int defaultNotificationSmallIcon = com.galbevex.welloneapp.R.attr.defaultNotificationSmallIcon;
    public static final int notification_large_icon = com.galbevex.welloneapp.R.drawable.notification_large_icon;
}
