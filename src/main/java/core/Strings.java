/*
 * Copies string ids from the app's R.string into constants of the same name, read through Strings.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class Strings {

    /**
     * The class cannot be instantiated; its ids are read statically.
     */
    private Strings() {
    }

    /**
     * Each value equals R.string of the same name. No name here also appears in StringIds or
     * StringResources.
     */
    public static final int bed_to_asleep_time_pattern = com.galbevex.welloneapp.R.string.bed_to_asleep_time_pattern;
    public static final int dialog_message_save_sleep = com.galbevex.welloneapp.R.string.dialog_message_save_sleep;
    public static final int dialog_title_save_sleep = com.galbevex.welloneapp.R.string.dialog_title_save_sleep;
    public static final int fields_empty = com.galbevex.welloneapp.R.string.fields_empty;
    public static final int sleep_duration_smaller_than_zero = com.galbevex.welloneapp.R.string.sleep_duration_smaller_than_zero;
    public static final int toast_sleep_saved = com.galbevex.welloneapp.R.string.toast_sleep_saved;
    public static final int wake_time_clamped = com.galbevex.welloneapp.R.string.wake_time_clamped;
    public static final int wake_time_greater_time_asleep = com.galbevex.welloneapp.R.string.wake_time_greater_time_asleep;
}
