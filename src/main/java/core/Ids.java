/*
 * Copies view and menu item ids from the app's R.id into constants of the same name, which code
 * reads as Ids.name.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class Ids {

    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * used.
     */
    private Ids() {
    }

    /**
     * Each value equals the R.id field of that name, so findViewById(Ids.ascent_input) returns the
     * same view as R.id.ascent_input. Renaming or removing that id in the layouts stops this line
     * from compiling.
     */
    public static final int ascent_input = com.galbevex.welloneapp.R.id.ascent_input;
    public static final int ascent_layout = com.galbevex.welloneapp.R.id.ascent_layout;
    public static final int ascent_unit = com.galbevex.welloneapp.R.id.ascent_unit;
    public static final int asleep_duration = com.galbevex.welloneapp.R.id.asleep_duration;
    public static final int awake_duration = com.galbevex.welloneapp.R.id.awake_duration;
    public static final int awakenings_input = com.galbevex.welloneapp.R.id.awakenings_input;
    public static final int button_cancel = com.galbevex.welloneapp.R.id.button_cancel;
    public static final int button_save = com.galbevex.welloneapp.R.id.button_save;
    public static final int buttons_container = com.galbevex.welloneapp.R.id.buttons_container;
    public static final int decimal_input = com.galbevex.welloneapp.R.id.decimal_input;
    public static final int descent_layout = com.galbevex.welloneapp.R.id.descent_layout;
    public static final int descent_unit = com.galbevex.welloneapp.R.id.descent_unit;
    public static final int distance_input = com.galbevex.welloneapp.R.id.distance_input;
    public static final int distance_layout = com.galbevex.welloneapp.R.id.distance_layout;
    public static final int distance_unit = com.galbevex.welloneapp.R.id.distance_unit;
    public static final int duration_input = com.galbevex.welloneapp.R.id.duration_input;
    /**
     * Menu item ids come from the same R.id space as view ids, so these two sit beside the view
     * ids.
     */
    public static final int menu_delete = com.galbevex.welloneapp.R.id.menu_delete;
    public static final int menu_secondary = com.galbevex.welloneapp.R.id.menu_secondary;
    public static final int sleep_end_time = com.galbevex.welloneapp.R.id.sleep_end_time;
    public static final int sleep_start_time = com.galbevex.welloneapp.R.id.sleep_start_time;
    public static final int values_container = com.galbevex.welloneapp.R.id.values_container;
}
