package app.goals;

import android.view.View;

import com.galbevex.welloneapp.R;

/**
 * The footer row of the goal notifications list, with its animated image.
 */
public class FooterHolder extends AnimatedHolder {

    public FooterHolder(View itemView) {
        super(itemView, R.id.goals_footer_image);
    }
}
