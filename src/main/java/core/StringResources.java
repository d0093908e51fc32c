/*
 * Copies string ids from the app's R.string into constants of the same name, for reading the texts
 * through Resources.getString.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringResources {

    /**
     * The private constructor blocks instances; the class only holds static ids.
     */
    private StringResources() {
    }

    /**
     * Each field equals the R.string value of that name, so removing the string from the resources
     * stops this line from compiling.
     */
    public static final int accept_request = com.galbevex.welloneapp.R.string.accept_request;
    public static final int add_friend = com.galbevex.welloneapp.R.string.add_friend;
    public static final int blog = com.galbevex.welloneapp.R.string.blog;
    public static final int facebook = com.galbevex.welloneapp.R.string.facebook;
    public static final int follow_request_error_title = com.galbevex.welloneapp.R.string.follow_request_error_title;
    public static final int follow_request_failed_message = com.galbevex.welloneapp.R.string.follow_request_failed_message;
    public static final int friend_screen_name = com.galbevex.welloneapp.R.string.friend_screen_name;
    public static final int friend_title = com.galbevex.welloneapp.R.string.friend_title;
    public static final int loading = com.galbevex.welloneapp.R.string.loading;
    /**
     * The dialog texts come in pairs: pending_request and unfriend each have a title and a
     * message, and follow_request has an error title and a failed message.
     */
    public static final int pending_request_dialog_message = com.galbevex.welloneapp.R.string.pending_request_dialog_message;
    public static final int pending_request_dialog_title = com.galbevex.welloneapp.R.string.pending_request_dialog_title;
    public static final int posts_header = com.galbevex.welloneapp.R.string.posts_header;
    public static final int profile_not_available = com.galbevex.welloneapp.R.string.profile_not_available;
    /**
     * request_pending and pending_request_dialog_title are different resources despite the similar
     * words.
     */
    public static final int request_pending = com.galbevex.welloneapp.R.string.request_pending;
    public static final int twitter = com.galbevex.welloneapp.R.string.twitter;
    public static final int unfriend = com.galbevex.welloneapp.R.string.unfriend;
    public static final int unfriend_dialog_message = com.galbevex.welloneapp.R.string.unfriend_dialog_message;
    public static final int unfriend_dialog_title = com.galbevex.welloneapp.R.string.unfriend_dialog_title;
    public static final int user_blocked_message = com.galbevex.welloneapp.R.string.user_blocked_message;
}
