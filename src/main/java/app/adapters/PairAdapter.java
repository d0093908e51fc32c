/*
 * Shows DetailItem rows as title and subtitle pairs in a RecyclerView. addItems appends a batch
 * and clearItems empties the list, and both are followed by a full refresh.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.holders.DetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DetailItem adapter
 */
public class PairAdapter extends RecyclerView.Adapter
{
    private List items;

    public PairAdapter()
    {
        items = new ArrayList();
    }

    public int getItemCount()
    {
        return items.size();
    }

    public int getItemViewType(int position)
    {
        // Each position is its own view type, so RecyclerView never reuses a holder from one
        // position for another. onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    public void addItems(List list)
    {
        // Appends to the existing rows; call clearItems first to replace them.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    public void bindItem(PairViewHolder holder, int position)
    {
        // Items must be DetailItem; any other type fails this cast.
        DetailItem detail = (DetailItem)items.get(position);
        holder.titleText.setText(detail.getTitle());
        holder.subtitleText.setText(detail.getSubtitle());
    }

    public PairViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View container = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.item_detail_pair, parent, false);
        return new PairViewHolder(container);
    }

    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
    {
        bindItem((PairViewHolder)holder, position);
    }

    class PairViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
    {
        private TextView titleText;
        private TextView subtitleText;

        public PairViewHolder(View container)
        {
            super(container);
            titleText = (TextView)container.findViewById(ResourceIds2.detail_title);
            subtitleText = (TextView)container.findViewById(ResourceIds2.detail_subtitle);
        }
    }
}
