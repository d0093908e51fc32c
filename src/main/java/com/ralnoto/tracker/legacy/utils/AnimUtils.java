package com.ralnoto.tracker.legacy.utils;

import android.view.View;

/**
 * Fades of views.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * Shows or hides the view by scaling it between fromScale and 1 and fading it, over duration
     * ms. The view keeps visibility afterwards.
     */
    public static void animateVisibility(final View view, final int visibility, float fromScale, float fromAlpha, long duration) {
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
            view.setAlpha(fromAlpha);
            view.setVisibility(View.VISIBLE);
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start();
        } else {
            view.animate().scaleX(fromScale).scaleY(fromScale).alpha(fromAlpha).setDuration(duration)
                    .withEndAction(() -> view.setVisibility(visibility)).start();
        }
    }

    public static void fadeIn(final View view, long duration) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    public static void fadeOut(final View view, long duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }
}
