/*
 * Looks up the row's title and progress views once, when the holder is created, and sets their
 * text when asked. Both ids must be in the inflated layout, or findViewById returns null and the
 * setters throw.
 */
package app.goals;

import android.view.View;
import android.widget.TextView;

import com.galbevex.welloneapp.R;

/**
 * One goal notification row: the goal's title and its progress text.
 */
public class NotificationHolder extends BaseNotificationHolder {

    private final TextView title;
    private final TextView progressText;

    public NotificationHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.goal_notification_title);
        progressText = itemView.findViewById(R.id.goal_notification_progress);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
