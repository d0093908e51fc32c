/*
 * Collects one set of string resource ids, mostly section and tab titles, dialog texts and
 * messages, as constants on a class with only a private constructor. Each field is an id that is
 * turned into text only where it is used, and the entries stay in alphabetical order.
 */
package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringResources {

    private StringResources() {
    }

    /**
     * Removing or renaming a resource in R.string breaks compilation here, so such a change needs
     * the matching edit in this list.
     */
    public static final int app_name = com.galbevex.welloneapp.R.string.app_name;
    public static final int body_section = com.galbevex.welloneapp.R.string.body_section;
    public static final int breathing_section = com.galbevex.welloneapp.R.string.breathing_section;
    public static final int cancel_button = com.galbevex.welloneapp.R.string.cancel_button;
    public static final int challenges_tab_title = com.galbevex.welloneapp.R.string.challenges_tab_title;
    public static final int delete_confirm_button = com.galbevex.welloneapp.R.string.delete_confirm_button;
    public static final int delete_not_allowed_message = com.galbevex.welloneapp.R.string.delete_not_allowed_message;
    public static final int delete_title = com.galbevex.welloneapp.R.string.delete_title;
    public static final int delete_warning_message = com.galbevex.welloneapp.R.string.delete_warning_message;
    public static final int groups_title = com.galbevex.welloneapp.R.string.groups_title;
    public static final int health_score_header = com.galbevex.welloneapp.R.string.health_score_header;
    public static final int health_score_title = com.galbevex.welloneapp.R.string.health_score_title;
    public static final int help_section = com.galbevex.welloneapp.R.string.help_section;
    /**
     * help_url holds the id of a string resource, not an address; the text it names is read at run
     * time like any other string.
     */
    public static final int help_url = com.galbevex.welloneapp.R.string.help_url;
    public static final int manual_entry_tab_title = com.galbevex.welloneapp.R.string.manual_entry_tab_title;
    public static final int members_tab_title = com.galbevex.welloneapp.R.string.members_tab_title;
    public static final int mental_section = com.galbevex.welloneapp.R.string.mental_section;
    /**
     * These two are separate resources from no_internet_connection and no_data in StringIds, so
     * changing one text does not change the other.
     */
    public static final int no_connection_message = com.galbevex.welloneapp.R.string.no_connection_message;
    public static final int no_data_message = com.galbevex.welloneapp.R.string.no_data_message;
    public static final int stress_section = com.galbevex.welloneapp.R.string.stress_section;
    public static final int workout_tab_title = com.galbevex.welloneapp.R.string.workout_tab_title;
}
