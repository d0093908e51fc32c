/*
 * Starts the image's drawable animation as soon as the row is created and stops it when asked.
 * Only drawables that implement Animatable are started or stopped; other drawables are left alone.
 */
package app.goals;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A row of the goal notifications list that shows an animated image (header and footer).
 */
abstract class AnimatedHolder extends BaseNotificationHolder {

    private final ImageView image;

    AnimatedHolder(View itemView, int imageId) {
        super(itemView);
        image = itemView.findViewById(imageId);
        startAnimations();
    }

    private void startAnimations() {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimations() {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        // Also cancels any view Animation set on the ImageView itself, which Animatable.stop does
        // not touch.
        image.clearAnimation();
    }
}
