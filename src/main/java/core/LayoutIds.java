/*
 * Copies layout ids from the app's R.layout into constants of the same name, for code that
 * inflates those layouts through LayoutIds.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutIds {

    /**
     * The class cannot be instantiated; its fields are read statically.
     */
    private LayoutIds() {
    }

    /**
     * Each value is what R.layout of the same name holds, so it can be passed wherever a layout
     * resource is taken, such as LayoutInflater.inflate or setContentView. Deleting or renaming
     * the layout file stops this line from compiling.
     */
    public static final int achievement_item = com.galbevex.welloneapp.R.layout.achievement_item;
    public static final int achievement_tier_item = com.galbevex.welloneapp.R.layout.achievement_tier_item;
    public static final int activity_check_item = com.galbevex.welloneapp.R.layout.activity_check_item;
    public static final int activity_membership_management = com.galbevex.welloneapp.R.layout.activity_membership_management;
    public static final int activity_notifications = com.galbevex.welloneapp.R.layout.activity_notifications;
    public static final int body_table_row = com.galbevex.welloneapp.R.layout.body_table_row;
    public static final int challenge_child_item = com.galbevex.welloneapp.R.layout.challenge_child_item;
    public static final int challenge_group_item = com.galbevex.welloneapp.R.layout.challenge_group_item;
    public static final int dialog_title = com.galbevex.welloneapp.R.layout.dialog_title;
    public static final int feed_header = com.galbevex.welloneapp.R.layout.feed_header;
    /**
     * An int field carries no resource type, so passing a layout id where a view id or string id
     * is expected still compiles.
     */
    public static final int fragment_me_dashboard = com.galbevex.welloneapp.R.layout.fragment_me_dashboard;
    public static final int fragment_navigation_sections = com.galbevex.welloneapp.R.layout.fragment_navigation_sections;
    public static final int fragment_recycler = com.galbevex.welloneapp.R.layout.fragment_recycler;
    public static final int inviteFriendsContent = com.galbevex.welloneapp.R.layout.inviteFriendsContent;
    public static final int itemInviteAll = com.galbevex.welloneapp.R.layout.itemInviteAll;
    public static final int itemInviteFriend = com.galbevex.welloneapp.R.layout.itemInviteFriend;
    public static final int itemProgressFooter = com.galbevex.welloneapp.R.layout.itemProgressFooter;
    public static final int list_status_item = com.galbevex.welloneapp.R.layout.list_status_item;
    public static final int popup_period = com.galbevex.welloneapp.R.layout.popup_period;
    public static final int progress_item = com.galbevex.welloneapp.R.layout.progress_item;
    public static final int view_charts_carousel = com.galbevex.welloneapp.R.layout.view_charts_carousel;
    public static final int view_check_your_coach = com.galbevex.welloneapp.R.layout.view_check_your_coach;
    /**
     * Other layouts, such as fragment_sleep and expandableListForm, are held in Layouts and
     * LayoutResIds instead.
     */
    public static final int workout_card = com.galbevex.welloneapp.R.layout.workout_card;
}
