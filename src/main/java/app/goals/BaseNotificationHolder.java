package app.goals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the rows of the goal notifications list (title, notification, action, header, footer):
 * a row the adapter can make clickable.
 */
public class BaseNotificationHolder extends RecyclerView.ViewHolder {

    public BaseNotificationHolder(View itemView) {
        super(itemView);
    }

    public void setClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
