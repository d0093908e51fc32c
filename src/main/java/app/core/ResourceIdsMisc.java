/*
 * Holds the app's resource ids in two forms: seventeen numbered public static fields that are not
 * final and so can be reassigned at run time, and named final fields that each copy one menu
 * resource id from the app's generated R class. The named values are read once, when this class is
 * first initialized. The numbered ones carry literal values; nothing here ties them to a named
 * resource, so they must stay in step with the built resource table by hand.
 */
package app.core;

public abstract class ResourceIdsMisc {

	public static int 
resourceId01 = 2131689472,
resourceId02 = 2131689474,
resourceId03 = 2131689475,
resourceId04 = 2131689476,
resourceId05 = 2131689477,
resourceId06 = 2131689478,
resourceId07 = 2131689481,
resourceId08 = 2131689482,
resourceId09 = 2131689484,
resourceId10 = 2131689485,
resourceId11 = 2131689486,
resourceId12 = 2131689487,
resourceId13 = 2131689488,
resourceId14 = 2131689490,
resourceId15 = 2131689492,
resourceId16 = 2131689494,
resourceId17 = 2131689496;

    // Resource ids read by name (the app's R values).
    public static final int articlesMenu = com.galbevex.welloneapp.R.menu.articlesMenu;
    /**
     * Each named field can go wherever an int menu resource is expected, such as
     * MenuInflater.inflate inside an activity's onCreateOptionsMenu; the field keeps the spelling
     * of the R entry it copies.
     */
    public static final int base_menu = com.galbevex.welloneapp.R.menu.base_menu;
    public static final int body_menu = com.galbevex.welloneapp.R.menu.body_menu;
    public static final int coach_settings_menu = com.galbevex.welloneapp.R.menu.coach_settings_menu;
    public static final int friends_menu = com.galbevex.welloneapp.R.menu.friends_menu;
    public static final int fullImageMenu = com.galbevex.welloneapp.R.menu.fullImageMenu;
    public static final int goalDetailsMenu = com.galbevex.welloneapp.R.menu.goalDetailsMenu;
    public static final int goalsListMenu = com.galbevex.welloneapp.R.menu.goalsListMenu;
    public static final int lifestyleMenu = com.galbevex.welloneapp.R.menu.lifestyleMenu;
    public static final int menu_achievements = com.galbevex.welloneapp.R.menu.menu_achievements;
    public static final int menu_coach_achievements = com.galbevex.welloneapp.R.menu.menu_coach_achievements;
    public static final int menu_edit_teams = com.galbevex.welloneapp.R.menu.menu_edit_teams;
    public static final int menu_group = com.galbevex.welloneapp.R.menu.menu_group;
    public static final int menu_lifestyle_activities = com.galbevex.welloneapp.R.menu.menu_lifestyle_activities;
    public static final int menu_refresh = com.galbevex.welloneapp.R.menu.menu_refresh;
    public static final int menu_social_challenge = com.galbevex.welloneapp.R.menu.menu_social_challenge;
    public static final int menu_splits_map = com.galbevex.welloneapp.R.menu.menu_splits_map;
    public static final int menu_steps_manual_entry = com.galbevex.welloneapp.R.menu.menu_steps_manual_entry;
    public static final int menu_store = com.galbevex.welloneapp.R.menu.menu_store;
    public static final int points_history = com.galbevex.welloneapp.R.menu.points_history;
    public static final int refresh_menu = com.galbevex.welloneapp.R.menu.refresh_menu;
    public static final int search_menu = com.galbevex.welloneapp.R.menu.search_menu;
    public static final int teamDetailsMenu = com.galbevex.welloneapp.R.menu.teamDetailsMenu;
}
