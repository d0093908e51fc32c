/*
 * Copies view ids from the app's R.id into constants. Most fields take the resource's own name,
 * but a few are renamed and point at ids that other holders also expose.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ViewIds {

    /**
     * The private constructor blocks instances; only the static ids are read.
     */
    private ViewIds() {
    }

    /**
     * Each field equals the R.id value named on its right, which is not always its own name, so
     * check the right-hand side before renaming.
     */
    public static final int action_hidden_on_dashboard = com.galbevex.welloneapp.R.id.action_hidden_on_dashboard;
    public static final int action_shown_on_dashboard = com.galbevex.welloneapp.R.id.action_shown_on_dashboard;
    public static final int activity_container = com.galbevex.welloneapp.R.id.activity_container;
    public static final int arrow_icon = com.galbevex.welloneapp.R.id.arrow_icon;
    public static final int avatar = com.galbevex.welloneapp.R.id.avatar;
    public static final int catalog_container = com.galbevex.welloneapp.R.id.catalog_container;
    public static final int check_box = com.galbevex.welloneapp.R.id.check_box;
    public static final int checkmark = com.galbevex.welloneapp.R.id.checkmark;
    public static final int child_text = com.galbevex.welloneapp.R.id.child_text;
    /**
     * city and country each have error, input and label ids, three per field.
     */
    public static final int city_error = com.galbevex.welloneapp.R.id.city_error;
    public static final int city_input = com.galbevex.welloneapp.R.id.city_input;
    public static final int city_label = com.galbevex.welloneapp.R.id.city_label;
    /**
     * contentContainer is the only camelCase field here whose id has a different name,
     * R.id.content_container. It is a different id from LoadingHolder.contentLayout.
     */
    public static final int contentContainer = com.galbevex.welloneapp.R.id.content_container;
    public static final int country_error = com.galbevex.welloneapp.R.id.country_error;
    public static final int country_input = com.galbevex.welloneapp.R.id.country_input;
    public static final int country_label = com.galbevex.welloneapp.R.id.country_label;
    public static final int date_text = com.galbevex.welloneapp.R.id.date_text;
    public static final int description_text = com.galbevex.welloneapp.R.id.description_text;
    public static final int displayName = com.galbevex.welloneapp.R.id.displayName;
    public static final int divider = com.galbevex.welloneapp.R.id.divider;
    public static final int emptyView = com.galbevex.welloneapp.R.id.emptyView;
    public static final int error_layer = com.galbevex.welloneapp.R.id.error_layer;
    public static final int friendsList = com.galbevex.welloneapp.R.id.friendsList;
    public static final int header_image = com.galbevex.welloneapp.R.id.header_image;
    public static final int header_text = com.galbevex.welloneapp.R.id.header_text;
    public static final int header_title = com.galbevex.welloneapp.R.id.header_title;
    public static final int header_view = com.galbevex.welloneapp.R.id.header_view;
    public static final int health_score_chart = com.galbevex.welloneapp.R.id.health_score_chart;
    public static final int icon_image = com.galbevex.welloneapp.R.id.icon_image;
    public static final int index = com.galbevex.welloneapp.R.id.index;
    public static final int inviteButton = com.galbevex.welloneapp.R.id.inviteButton;
    /**
     * The locate set has button, content and label ids; location_progress below uses a different
     * prefix.
     */
    public static final int locate_button = com.galbevex.welloneapp.R.id.locate_button;
    public static final int locate_content = com.galbevex.welloneapp.R.id.locate_content;
    public static final int locate_label = com.galbevex.welloneapp.R.id.locate_label;
    public static final int location_progress = com.galbevex.welloneapp.R.id.location_progress;
    public static final int next_button = com.galbevex.welloneapp.R.id.next_button;
    public static final int page_indicator = com.galbevex.welloneapp.R.id.page_indicator;
    public static final int period_menu_anchor = com.galbevex.welloneapp.R.id.period_menu_anchor;
    /**
     * period_week, period_month and period_year are three separate ids, so each period view is
     * found on its own.
     */
    public static final int period_month = com.galbevex.welloneapp.R.id.period_month;
    public static final int period_week = com.galbevex.welloneapp.R.id.period_week;
    public static final int period_year = com.galbevex.welloneapp.R.id.period_year;
    /**
     * The points set holds container, icon, progress and text ids.
     */
    public static final int points_container = com.galbevex.welloneapp.R.id.points_container;
    public static final int points_icon = com.galbevex.welloneapp.R.id.points_icon;
    public static final int points_progress = com.galbevex.welloneapp.R.id.points_progress;
    public static final int points_text = com.galbevex.welloneapp.R.id.points_text;
    public static final int previous_button = com.galbevex.welloneapp.R.id.previous_button;
    public static final int radio_button = com.galbevex.welloneapp.R.id.radio_button;
    /**
     * recycler_view is a different resource name from the recyclerView name that
     * LifestyleFragmentBinding looks up.
     */
    public static final int recycler_view = com.galbevex.welloneapp.R.id.recycler_view;
    public static final int score_fragment_container = com.galbevex.welloneapp.R.id.score_fragment_container;
    public static final int scroll_view = com.galbevex.welloneapp.R.id.scroll_view;
    /**
     * section_label takes R.id.label, the same value as LoadingHolder.label. One id name can occur
     * in several layouts, so which view findViewById returns depends on the root it searches.
     */
    public static final int section_label = com.galbevex.welloneapp.R.id.label;
    /**
     * section_progress takes R.id.progressBar, the same value as LoadingHolder.progressBar, so
     * both fields find the same view in one root.
     */
    public static final int section_progress = com.galbevex.welloneapp.R.id.progressBar;
    public static final int selectedMarker = com.galbevex.welloneapp.R.id.selectedMarker;
    /**
     * statusText and status_text are two distinct resources with different values. Using one in
     * place of the other finds a different view, or null when the root has none.
     */
    public static final int statusText = com.galbevex.welloneapp.R.id.statusText;
    public static final int status_text = com.galbevex.welloneapp.R.id.status_text;
    public static final int tab_layout = com.galbevex.welloneapp.R.id.tab_layout;
    public static final int text_view_check_your_plan = com.galbevex.welloneapp.R.id.text_view_check_your_plan;
    public static final int text_view_title = com.galbevex.welloneapp.R.id.text_view_title;
    public static final int tier_date = com.galbevex.welloneapp.R.id.tier_date;
    public static final int tier_description = com.galbevex.welloneapp.R.id.tier_description;
    public static final int tier_title = com.galbevex.welloneapp.R.id.tier_title;
    public static final int title_text = com.galbevex.welloneapp.R.id.title_text;
    public static final int top_section = com.galbevex.welloneapp.R.id.top_section;
    public static final int top_section_background = com.galbevex.welloneapp.R.id.top_section_background;
    public static final int type_icon = com.galbevex.welloneapp.R.id.type_icon;
    public static final int view_pager = com.galbevex.welloneapp.R.id.view_pager;
}
