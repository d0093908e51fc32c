package app.goals;

import android.view.View;

/**
 * The title row above the goal notifications; its text comes from the layout.
 */
public class TitleHolder extends BaseNotificationHolder {

    public TitleHolder(View itemView) {
        super(itemView);
    }
}
