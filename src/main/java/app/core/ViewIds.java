/*
 * Gathers view ids from several layouts, from dialogs and lists to the welcome pages, as constants
 * on a class that cannot be instantiated. Each field copies one R.id value so that findViewById
 * calls can use these names. The order is alphabetical, and the welcome_ ids form one block at the
 * end.
 */
package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * activityList and itemList are separate ids, so each one finds only a view tagged with its
     * own name.
     */
    public static final int activityList = com.galbevex.welloneapp.R.id.activityList;
    public static final int center_item_container = com.galbevex.welloneapp.R.id.center_item_container;
    /**
     * The three dialog ids sit together only because of the alphabetical order; nothing here ties
     * them to one layout.
     */
    public static final int dialogButtons = com.galbevex.welloneapp.R.id.dialogButtons;
    public static final int dialogContent = com.galbevex.welloneapp.R.id.dialogContent;
    public static final int dialogTitle = com.galbevex.welloneapp.R.id.dialogTitle;
    public static final int itemList = com.galbevex.welloneapp.R.id.itemList;
    public static final int mapServicePicker = com.galbevex.welloneapp.R.id.mapServicePicker;
    public static final int messageText = com.galbevex.welloneapp.R.id.messageText;
    public static final int notification_holder = com.galbevex.welloneapp.R.id.notification_holder;
    public static final int shareMoreButton = com.galbevex.welloneapp.R.id.shareMoreButton;
    public static final int toolbar = com.galbevex.welloneapp.R.id.toolbar;
    /**
     * The welcome_ ids run from decor and images through indicators, pager and page content to the
     * login and register controls. If one of these view ids is removed from R.id, this class fails
     * to compile.
     */
    public static final int welcome_decor_bottom_center = com.galbevex.welloneapp.R.id.welcome_decor_bottom_center;
    public static final int welcome_decor_bottom_left = com.galbevex.welloneapp.R.id.welcome_decor_bottom_left;
    public static final int welcome_decor_bottom_right = com.galbevex.welloneapp.R.id.welcome_decor_bottom_right;
    public static final int welcome_decor_top_left = com.galbevex.welloneapp.R.id.welcome_decor_top_left;
    public static final int welcome_enter_code = com.galbevex.welloneapp.R.id.welcome_enter_code;
    public static final int welcome_image_bottom = com.galbevex.welloneapp.R.id.welcome_image_bottom;
    public static final int welcome_image_top = com.galbevex.welloneapp.R.id.welcome_image_top;
    public static final int welcome_indicators = com.galbevex.welloneapp.R.id.welcome_indicators;
    public static final int welcome_login_button = com.galbevex.welloneapp.R.id.welcome_login_button;
    public static final int welcome_login_text = com.galbevex.welloneapp.R.id.welcome_login_text;
    public static final int welcome_page_content = com.galbevex.welloneapp.R.id.welcome_page_content;
    public static final int welcome_pager = com.galbevex.welloneapp.R.id.welcome_pager;
    public static final int welcome_register_button = com.galbevex.welloneapp.R.id.welcome_register_button;
}
