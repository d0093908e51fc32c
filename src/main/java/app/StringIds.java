/*
 * Holds a set of string resource ids as static constants, so other code reads them through this
 * class instead of the app's R class directly; it is never instantiated.
 */
package app;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    private StringIds() {
    }

    /**
     * A string that is removed or renamed in the resources must be removed or renamed here too, or
     * this class no longer compiles.
     */
    public static final int add_challenge = com.galbevex.welloneapp.R.string.add_challenge;
    public static final int cancel = com.galbevex.welloneapp.R.string.cancel;
    public static final int challenges_title = com.galbevex.welloneapp.R.string.challenges_title;
    public static final int leave = com.galbevex.welloneapp.R.string.leave;
    public static final int leave_challenge_message = com.galbevex.welloneapp.R.string.leave_challenge_message;
    public static final int leave_challenge_title = com.galbevex.welloneapp.R.string.leave_challenge_title;
    public static final int network_error = com.galbevex.welloneapp.R.string.network_error;
    public static final int no_challenges = com.galbevex.welloneapp.R.string.no_challenges;
    public static final int no_connection = com.galbevex.welloneapp.R.string.no_connection;
}
