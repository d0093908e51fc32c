/*
 * Shows the given products in a RecyclerView, one two-line platform row each with the title above
 * the price, and asks the listener when a row is tapped.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenveria.billing.core.model.BillingSkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's list: one row per product (its title and price); tapping a row tells the listener
 * which product was picked.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.SkuViewHolder> {

    public interface Listener {
        void onSkuSelected(BillingSkuDetails skuDetails);
    }

    private final List<BillingSkuDetails> items = new ArrayList<>();
    private Listener listener;

    public void setItems(List<BillingSkuDetails> skuDetails) {
        items.clear();
        // The list is copied, so later changes to the caller's list are not shown until setItems
        // is called again.
        items.addAll(skuDetails);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SkuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform's two-line row provides text1 and text2, which the holder reads.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkuViewHolder holder, int position) {
        BillingSkuDetails skuDetails = items.get(position);
        holder.title.setText(skuDetails.getTitle());
        holder.price.setText(skuDetails.getPrice());
        // The listener is looked up at tap time, not at bind time, so a listener set after binding
        // is still told. With none set, a tap does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSkuSelected(skuDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SkuViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        SkuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            price = itemView.findViewById(android.R.id.text2);
        }
    }
}
