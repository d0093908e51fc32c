package app.core;

import android.content.Context;
import android.view.View;

/**
 * Both methods are no-ops, so calling them has no effect.
 */
public abstract class ViewUtils {

    public static void initialize(Context context) {
        // do nothing by default
    }

    public static void hideViews(View... views) {
        // do nothing by default
    }

}
