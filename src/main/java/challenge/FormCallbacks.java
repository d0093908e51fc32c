package challenge;

import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;

/**
 * The view model of one page of the create-challenge form, driven by the hosting activity: it is
 * told when its page is shown, checked before the form moves on, and writes its fields into the
 * request when the form is sent.
 */
public interface FormCallbacks {

    /** Writes the page's fields into the request. */
    void fillRequest(CreateChallengeRequest request);

    default void applyTo(CreateChallengeRequest request) {
        fillRequest(request);
    }

    /** True when the page may be left; a page shows its own message when not. */
    default boolean validate() {
        return true;
    }

    default boolean isValid() {
        return validate();
    }

    /** The page was shown: it brings itself in line with the choices made on earlier pages. */
    default void onPageEntered() {
        onTypeChanged();
    }

    /** The category or type chosen earlier may have changed. */
    default void onTypeChanged() {
    }

    /** Clears the page's choices. */
    default void reset() {
    }

    default void onReset() {
        reset();
    }
}
