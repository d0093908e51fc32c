package app.goals;

import android.view.View;
import android.widget.TextView;

import com.galbevex.welloneapp.R;

/**
 * The "view all" action row below the goal notifications; it tells how many more goals there are.
 */
public class ActionHolder extends BaseNotificationHolder {

    private final TextView actionText;

    public ActionHolder(View itemView) {
        super(itemView);
        actionText = itemView.findViewById(R.id.action_text);
    }

    public void bindExtraItems(int extraItems) {
        actionText.setText(itemView.getResources().getQuantityString(R.plurals.goals_more_items, extraItems, extraItems));
    }
}
