package app.goals;

import android.view.View;

import com.galbevex.welloneapp.R;

/**
 * The header row of the goal notifications list, with its animated image.
 */
public class HeaderHolder extends AnimatedHolder {

    public HeaderHolder(View itemView) {
        super(itemView, R.id.goals_header_image);
    }
}
