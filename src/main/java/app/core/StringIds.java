/*
 * Gives string resource ids short constant names in one class that cannot be instantiated. The
 * fields are in alphabetical order and hold ids, not texts, so callers still resolve each one
 * through a Context or Resources.
 */
package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    private StringIds() {
    }

    /**
     * If a name in R.string is removed or renamed, this class stops compiling, so a resource
     * rename needs the same edit here.
     */
    public static final int about_to_upload_second_photo = com.galbevex.welloneapp.R.string.about_to_upload_second_photo;
    public static final int date_middle_day = com.galbevex.welloneapp.R.string.date_middle_day;
    public static final int error_choose_acquisition = com.galbevex.welloneapp.R.string.error_choose_acquisition;
    public static final int error_message_cant_upload_photo = com.galbevex.welloneapp.R.string.error_message_cant_upload_photo;
    public static final int msg_coach = com.galbevex.welloneapp.R.string.msg_coach;
    public static final int msg_no_recent_feelings = com.galbevex.welloneapp.R.string.msg_no_recent_feelings;
    public static final int no_data = com.galbevex.welloneapp.R.string.no_data;
    public static final int no_internet_connection = com.galbevex.welloneapp.R.string.no_internet_connection;
    public static final int photo_uploaded_blocked = com.galbevex.welloneapp.R.string.photo_uploaded_blocked;
    public static final int unable_to_load_try_again = com.galbevex.welloneapp.R.string.unable_to_load_try_again;
}
