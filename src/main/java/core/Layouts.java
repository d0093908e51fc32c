package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int fragment_sleep = com.galbevex.welloneapp.R.layout.fragment_sleep;
    public static final int fragment_workout_manual = com.galbevex.welloneapp.R.layout.fragment_workout_manual;
}
