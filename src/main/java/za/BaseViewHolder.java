package za;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list rows of the legacy screens: a plain RecyclerView row holding its item view.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
