/*
 * Lists text labels as radio-button rows with one row selected. Optional lists of subtitles and
 * integer values run parallel to the labels and are read at the selected index. A tap on a row
 * goes through setSelectedPosition, which informs the listener and rebinds the old and new rows so
 * that only one stays checked.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;

import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter {
    private OnSelectedListener listener;
    /**
     * Starts at 0, so the first label counts as selected until the selection changes.
     */
    private int selectedPosition;
    private List labels;
    private List subtitles;
    private List values;

    public interface OnSelectedListener {
        void onSelected(int i);
    }

    public SingleChoiceAdapter(List labels) {
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public int getSelectedValue() {
        if (values != null) {
            // Values must hold Integer objects at the same indexes as the labels. Without a value
            // list the result is -1.
            return (Integer) values.get(selectedPosition);
        }
        return -1;
    }

    public String getSelectedLabel() {
        return (String) labels.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedSubtitle() {
        // The empty string is returned only when no subtitle list is set.
        String subtitle = "";
        if (subtitles != null) {
            subtitle = (String) subtitles.get(selectedPosition);
        }
        return subtitle;
    }

    public void bindChoice(ChoiceViewHolder holder, int position) {
            holder.bind(position);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.item_radio_choice, parent, false);
        ChoiceViewHolder viewHolder = new ChoiceViewHolder(view);
        // Each inflated row gets a newly generated view id.
        view.setId(View.generateViewId());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds ChoiceViewHolder rows.
        bindChoice((ChoiceViewHolder) holder, position);
    }

    public void setValues(List values) {
        this.values = values;
    }

    public void setSubtitles(List subtitles) {
        this.subtitles = subtitles;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // A call with the current position does nothing, so the listener fires only on a real
        // change, and it fires before the rows are refreshed. For example, moving from 0 to 2
        // calls onSelected(2) and rebinds rows 0 and 2, which unchecks one and checks the other.
        if (this.selectedPosition != selectedPosition) {
            int prevSelection = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            if (this.listener != null) {
                this.listener.onSelected(selectedPosition);
            }
            notifyItemChanged(prevSelection);
            notifyItemChanged(selectedPosition);
        }
    }

    /* package */ class ChoiceViewHolder extends RecyclerView.ViewHolder {
       ChoiceViewHolder(View view) {
            super(view);
        }

        /**
         * Any failure here, such as an index beyond labels or an item view that is not a
         * FenveriaRadioButton, is logged and not rethrown. The click listener captures the position
         * as it was at bind time.
         */
        public void bind(int position) {
            try {
                String label = (String) SingleChoiceAdapter.this.labels.get(position);
                FenveriaRadioButton choiceView = (FenveriaRadioButton) itemView;
                choiceView.setText(label);
                choiceView.setChecked(position == SingleChoiceAdapter.this.selectedPosition);
                choiceView.setOnClickListener(v -> onItemClick(position, v));
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        /**
         * specifies the behaviour when handling view clicks
         * @param position the position of the view in the adapter
         * @param v the view instance clicked
         */
        private void onItemClick(int position, View v){
            SingleChoiceAdapter.this.setSelectedPosition(position);
        }

    }
}
