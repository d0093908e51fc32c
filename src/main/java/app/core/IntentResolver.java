/*
 * Contract for resolving a URL, either directly through resolve or into a Single of Intent through
 * resolveToIntentSingle, along with a default intent and a launch intent. Two default methods
 * forward to those two calls with their arguments unchanged. The nested helper class fills omitted
 * arguments from a bit mask before forwarding.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Single;

public interface IntentResolver {

    Intent createDefaultIntent();

    void handleIntent(Intent intent);

    Intent createLaunchIntent();

    void resolve(final Context context, final String url, String moduleClientName, boolean returnBack, boolean deepLink);

    Single<Intent> resolveToIntentSingle(final Context context, final String url, String moduleClientName, boolean returnBack, boolean deepLink);

    /**
     * Same as resolveToIntentSingle.
     */
    default Single resolveIntent(final Context context, final String url, String moduleClientName, boolean returnBack, boolean deepLink) {
        // Returns the raw Single type, so callers lose the Intent element type unless they cast.
        return resolveToIntentSingle(context, url, moduleClientName, returnBack, deepLink);
    }

    /**
     * Opens the link; same as resolve.
     */
    default void openLink(final Context context, final String url, String moduleClientName, boolean returnBack, boolean deepLink) {
        resolve(context, url, moduleClientName, returnBack, deepLink);
    }


    /**
     * A class nested in an interface is implicitly public and static; its helpers take the target
     * resolver as an explicit first argument.
     */
    static abstract class IntentResolverDefaults {

        public static void resolveWithDefaults(IntentResolver object, Context context, String url, String moduleClientName, boolean returnBack, boolean deepLink, int mask, final Object superCall) {
            // A non-null superCall throws before any argument is changed or the resolver is
            // called.
            if (superCall != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolve");}
            // Bit 4 sets moduleClientName to null, bit 8 sets returnBack to true and bit 16 sets
            // deepLink to false; other bits are ignored, so context and url always pass through as
            // given. For example, mask 12 sends null and true while deepLink keeps the caller's
            // value.
            if ((mask & 4) != 0) {moduleClientName = null;}
            if ((mask & 8) != 0) {returnBack = true;}
            if ((mask & 16) != 0) {deepLink = false;}
            object.resolve(context, url, moduleClientName, returnBack, deepLink);
        }

        /**
         * Applies the same mask rules as resolveWithDefaults and returns the resolver's Single
         * without subscribing to it.
         */
        public static Single resolveToIntentSingleWithDefaults(IntentResolver object, Context context, String url, String moduleClientName, boolean returnBack, boolean deepLink, int mask, final Object superCall) {
            if (superCall != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolveToIntentSingle");}
            if ((mask & 4) != 0) {moduleClientName = null;}
            if ((mask & 8) != 0) {returnBack = true;}
            if ((mask & 16) != 0) {deepLink = false;}
            return object.resolveToIntentSingle(context, url, moduleClientName, returnBack, deepLink);
        }
    }

}
