/*
 * Copies string ids from the app's R.string into constants of the same name, read through
 * StringIds.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    /**
     * The class cannot be instantiated; only its static fields are read.
     */
    private StringIds() {
    }

    /**
     * Each value equals the R.string field of that name. It resolves through Context.getString or
     * Resources.getString to the text for the current configuration.
     */
    public static final int alreadyInvited = com.galbevex.welloneapp.R.string.alreadyInvited;
    /**
     * The field is a plain int, so passing it where a layout id or view id is expected still
     * compiles; only the name tells its kind.
     */
    public static final int body_value_format = com.galbevex.welloneapp.R.string.body_value_format;
    public static final int cancel = com.galbevex.welloneapp.R.string.cancel;
    public static final int challengeInviteMessage = com.galbevex.welloneapp.R.string.challengeInviteMessage;
    public static final int coach_tip_message = com.galbevex.welloneapp.R.string.coach_tip_message;
    public static final int details_ascent = com.galbevex.welloneapp.R.string.details_ascent;
    public static final int details_energy = com.galbevex.welloneapp.R.string.details_energy;
    public static final int details_speed = com.galbevex.welloneapp.R.string.details_speed;
    public static final int error_generic = com.galbevex.welloneapp.R.string.error_generic;
    public static final int friendsHeaderSuffix = com.galbevex.welloneapp.R.string.friendsHeaderSuffix;
    public static final int general_heart_rate = com.galbevex.welloneapp.R.string.general_heart_rate;
    public static final int hint_long_press_chart = com.galbevex.welloneapp.R.string.hint_long_press_chart;
    public static final int inviteAllMessage = com.galbevex.welloneapp.R.string.inviteAllMessage;
    public static final int inviteFriends = com.galbevex.welloneapp.R.string.inviteFriends;
    public static final int inviteGroupMembers = com.galbevex.welloneapp.R.string.inviteGroupMembers;
    public static final int inviteGroupsMessage = com.galbevex.welloneapp.R.string.inviteGroupsMessage;
    public static final int noOneToInvite = com.galbevex.welloneapp.R.string.noOneToInvite;
    public static final int notInGroup = com.galbevex.welloneapp.R.string.notInGroup;
    public static final int use_coach = com.galbevex.welloneapp.R.string.use_coach;
    /**
     * Further string ids are held in StringResources and Strings, and each name here appears in
     * only one of the three classes.
     */
    public static final int vital_value_format = com.galbevex.welloneapp.R.string.vital_value_format;
}
