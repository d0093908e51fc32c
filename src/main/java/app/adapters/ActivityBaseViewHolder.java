package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of a list row that shows child rows of its item (such as the earned lower tiers of
 * an achievement) in the row's container view.
 */
public class ActivityBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row's view with id container; the subclass fills it on each bind.
     */
    protected final ViewGroup container;

    public ActivityBaseViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(com.galbevex.welloneapp.R.id.container);
    }
}
