package challenge;

import android.net.Uri;

/**
 * The view model of the page that names a challenge and may add a photo. A page with its photo
 * dialog open cannot be left.
 */
public interface ChallengeFormCallbacks extends FormCallbacks {

    void setDialogShown(boolean shown);

    void setPhotoSkipped(boolean skipped);

    void setHasPhoto(boolean hasPhoto);

    /** The cropped photo, null without one. */
    Uri getPhotoUri();

    /** Shows the choices of earlier pages, such as default texts for the category. */
    void refresh();

    default void setDialogVisible(boolean visible) {
        setDialogShown(visible);
    }

    default Uri getImageUri() {
        return getPhotoUri();
    }

    @Override
    default void onPageEntered() {
        refresh();
    }
}
