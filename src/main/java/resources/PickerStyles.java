package resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class PickerStyles {

    private PickerStyles() {
    }

    public static final int timePickerDialog = com.galbevex.welloneapp.R.style.timePickerDialog;
}
