/*
 * Adds an optional single header view at position 0 in front of the inherited item list, so an
 * item's index is its adapter position minus headerCount. Items are FeedItem objects whose text
 * fields fill a data-bound row, and each field falls back to defaultText when empty. Three
 * controls in each row report the item index to three optional listeners. showActions decides
 * which of two of those controls is visible.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.databinding.TextRowsBaseBinding;
import app.viewholders.BindingViewHolder;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public class HeaderListAdapter extends FooterListAdapter {

    /**
     * Immutable row data; only some fields have getters, and the adapter reads the rest directly.
     */
    public static class FeedItem {
        final String title;
        final String note;
        final String detail;
        final Date date;
        final String label;
        final String id;
        final String value;
        final String subtitle;
        final boolean checked;
        final boolean enabled;

        public FeedItem(String id, Date date, String title, String subtitle, String note, String detail, String label, String value, boolean checked, boolean enabled) {
            this.title = title;
            this.id = id;
            this.subtitle = subtitle;
            this.note = note;
            this.detail = detail;
            this.label = label;
            this.checked = checked;
            this.value = value;
            this.date = date;
            this.enabled = enabled;
        }

        public Date getDate() {
            return date;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemViewHolder extends BindingViewHolder<TextRowsBaseBinding> {
        public ItemViewHolder(TextRowsBaseBinding binding) {
            super(binding);
            // valueText reports to the click listener, detailText to the action listener and
            // actionText to the check listener, each passing the item index.
            binding.valueText.setOnClickListener(this::onPrimaryClick);
            binding.detailText.setOnClickListener(this::onSecondaryClick);
            binding.actionText.setOnClickListener(this::onTertiaryClick);
        }

        private void onTertiaryClick(View view) {
            if(checkListener != null) {
                // Subtracts the header row: with a header, adapter position 3 is item 2. A holder
                // that is no longer bound reports NO_POSITION (-1), which gives a negative index.
                checkListener.onCheck(getAdapterPosition()-headerCount);
            }
        }

        private void onPrimaryClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(getAdapterPosition()-headerCount);
            }
        }

        private void onSecondaryClick(View view) {
            if(actionListener != null) {
                actionListener.onAction(getAdapterPosition()-headerCount);
            }
        }
    }

    private LayoutInflater inflater;
    private String defaultText;
    private View header;
    /**
     * 1 when a header view was given, else 0; used for every position shift.
     */
    private int headerCount;
    private boolean showActions;
    private OnCheckListener checkListener;

    public interface OnCheckListener {
        void onCheck(int position);
    }

    private OnActionListener actionListener;

    public interface OnActionListener {
        void onAction(int position);
    }

    private OnItemClickListener clickListener;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HeaderListAdapter(View header, String defaultText) {
        this.headerCount = header != null ? 1 : 0;
        this.header = header;
        this.defaultText = defaultText;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, position 0 goes to the inherited type like any other position.
        if(position == 0 && headerCount == 1) {
            return 0;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The binding properties take differently named fields; for instance, setValue gets
            // subtitle and setTitle gets note. Any empty field falls back to defaultText.
            FeedItem item = (FeedItem) getItem(position - headerCount);
            if(item != null) {
                TextRowsBaseBinding binding = ((ItemViewHolder) holder).getBinding();
                binding.setHint(item.title);
                binding.setValue(!TextUtils.isEmpty(item.subtitle) ? item.subtitle : defaultText);
                binding.setTitle(!TextUtils.isEmpty(item.note) ? item.note : defaultText);
                binding.setDetail(!TextUtils.isEmpty(item.label) ? item.label : defaultText);
                binding.setSubtitle(!TextUtils.isEmpty(item.detail) ? item.detail : defaultText);
                binding.setFooter(!TextUtils.isEmpty(item.value) ? item.value : defaultText);
                // footerText and titleText show only when value is set. Exactly one of valueText
                // and actionText shows, chosen by showActions.
                ViewUtils.setVisibilityAll(!TextUtils.isEmpty(item.value) ? View.VISIBLE : View.GONE, binding.footerText, binding.titleText);
                binding.valueText.setVisibility(showActions ? View.VISIBLE : View.GONE);
                binding.detailText.setVisibility(item.checked ? View.VISIBLE : View.GONE);
                binding.actionText.setVisibility(showActions ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case Integer.MIN_VALUE:
                return new ProgressViewHolder(inflater.inflate(MiscResourceIds.progress_item, parent, false));
            case 0:
                // Wraps the header view passed to the constructor instead of inflating one.
                return new HeaderViewHolder(header);
        }
        // Any other type is a FeedItem row.
        return new ItemViewHolder(DataBindingUtil.inflate(inflater, MiscResourceIds.text_rows_base, parent, false));
    }

    public void setItems(List items, boolean showActions) {
        // Stored before the list is handed on, so any rebind that the new list triggers reads the
        // new flag.
        this.showActions = showActions;
        setItems(items);
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The progress row is the footer of the item list (view type Integer.MIN_VALUE): loading shows
     * it after the items, and hides it again when done.
     */
    public void showLoading() {
        showFooter();
    }

    /**
     * Takes away the progress row that showLoading added.
     */
    public void hideLoading() {
        hideFooter();
    }
}
