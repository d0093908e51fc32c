/*
 * Binds dated body measurements to a list with sticky section headers from the timehop library.
 * Each row shows a date, a formatted value with its unit label, and a checkbox wired to a
 * RowSelector that tracks selection by row position in column 0. getHeaderId returns the item
 * type, and a header shows the title of the row it is bound for. Items of one type should
 * therefore sit next to each other to share a header.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.holders.A1cItem;
import com.ralnoto.tracker.legacy.holders.HeartRateItem;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import core.LayoutIds;
import core.StringIds;
import app.core.TrackerApplication;
import app.databinding.CheckBoxRowBinding;
import app.databinding.HeaderLayoutBinding;
import app.viewholders.BindingViewHolder;
import app.viewholders.BindingViewHolder2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BodyTableAdapter extends RecyclerView.Adapter implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter {
    LayoutInflater inflater;
    /**
     * Holds which rows are selected and whether selection mode is active; read on each bind and
     * toggled by checkbox clicks.
     */
    app.selection.RowSelector selectionHandler;
    private List<ItemMyBodyTableList> items = new ArrayList<>();
    private Comparator<ItemMyBodyTableList> typeComparator = (left, right) -> compareByType(left, right);

    public static class BodyTableHolder extends BindingViewHolder {
        public BodyTableHolder(app.selection.RowSelector selectionHandler, CheckBoxRowBinding binding) {
            super(binding);
        }
    }

    /**
     * Orders items by ascending type; for example, types 2 and 1 give 1 then 2.
     */
    private static int compareByType(ItemMyBodyTableList left, ItemMyBodyTableList right) {
        return Integer.compare(left.getType(), right.getType());
    }

    public BodyTableAdapter(app.selection.RowSelector selectionHandler, List<ItemMyBodyTableList> items) {
        this.selectionHandler = selectionHandler;
        this.items = items;
    }

    /**
     * Flips the selection of the row at position, always in column 0; the view argument is not
     * used.
     */
    private void onCheckClicked(int position, View view) {
        this.selectionHandler.setSelected(position, 0, !this.selectionHandler.isSelected(position, 0));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((BindingViewHolder2) holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same type share a header id, so consecutive rows of one type share one
        // header.
        return items.get(position).getType();
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void bindTitle(BindingViewHolder2 holder, int position) {
        ((HeaderLayoutBinding) holder.getBinding()).title.setText(this.items.get(position).getTitle());
    }

    public void bindRow(BodyTableHolder holder, int position) {
        ItemMyBodyTableList item = this.items.get(position);
        CheckBoxRowBinding binding = (CheckBoxRowBinding) holder.getBinding();
        binding.titleText.setText(item.getFormattedDate());
        String unitText = "";
        // Heart rate and A1c items use the vital value format, and every other item uses the body
        // value format. Both branches turn the value into a Double for formatting. On any
        // exception the error is logged, a generic error toast is shown, and the subtitle is set
        // to the empty string.
        if ((item instanceof HeartRateItem) || (item instanceof A1cItem)) {
            try {
                unitText = String.format(TrackerApplication.getInstance2().getString(StringIds.vital_value_format),
                        Double.valueOf(item.getValue()), item.getUnitSystemLabel());
            } catch (Exception e) {
                Logger2.logException(e);
                ToastUtils.showToast(holder.itemView.getContext(), StringIds.error_generic);
            }
            binding.subtitleText.setText(unitText);
        } else {
            try {
                unitText = String.format(TrackerApplication.getInstance2().getString(StringIds.body_value_format),
                        Double.valueOf(item.getValue()), item.getUnitSystemLabel());
            } catch (Exception e) {
                Logger2.logException(e);
                ToastUtils.showToast(holder.itemView.getContext(), StringIds.error_generic);
            }
            binding.subtitleText.setText(unitText);
        }
        // The checkbox is shown only when the item allows delete and selectionHandler.isActive() is true.
        boolean showCheck = item.isAllowsDelete() && selectionHandler.isActive();
        binding.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        binding.checkBox.setChecked(this.selectionHandler.isSelected(position, 0));
        // The listener captures the position passed to this bind, and each rebind replaces it.
        binding.checkBox.setOnClickListener(view -> BodyTableAdapter.this.onCheckClicked(position, view));
    }

    public BindingViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {
        return BindingViewHolder2.create(parent);
    }

    public BodyTableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context, since the constructor
        // receives no Context.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        return new BodyTableHolder(this.selectionHandler, (CheckBoxRowBinding) DataBindingUtil.inflate(this.inflater, LayoutIds.body_table_row, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BodyTableHolder bodyTableHolder = (BodyTableHolder) holder;
        bindRow(bodyTableHolder, position);
    }
}
