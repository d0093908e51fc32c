package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class Styles {

    private Styles() {
    }

    public static final int Theme_Dialog_WheelTimePicker = com.galbevex.welloneapp.R.style.Theme_Dialog_WheelTimePicker;
}
