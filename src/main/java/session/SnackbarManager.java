package session;

import android.view.ViewGroup;

import io.reactivex.functions.Consumer;

/**
 * Shows snackbars in a parent view on behalf of the screens.
 */
public interface SnackbarManager {

    /**
     * Shows text in parent for duration (a Snackbar length). With an action text, the action is
     * shown and onAction gets the clicked view. owner and icon may be null.
     */
    void show(Object owner, ViewGroup parent, CharSequence text, int duration, Object icon,
              CharSequence actionText, Consumer<Object> onAction);
}
