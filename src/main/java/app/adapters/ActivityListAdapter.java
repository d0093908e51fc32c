/*
 * A RecyclerView adapter over a cursor of activity types, where each row needs the columns Name,
 * Icon and Key. Rows are bound through the activity_type_row data binding. Tapping a row saves its
 * Key as the selected activity in the app settings, then asks the listener to close the screen. As
 * a sticky-header adapter, it groups rows under the uppercase first letter of their trimmed name.
 * Header ids and header text both come from nameAt, which moves the adapter's shared cursor to the
 * asked position.
 */
package app.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.core.TrackerApplication;
import app.databinding.ActivityTypeRowBinding;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.galbevex.welloneapp.R;

/**
 * The activity types a workout can be tracked as (columns Name, Icon, Key of the catalog); tapping
 * one makes it the activity of the next workout and closes the chooser.
 */
public class ActivityListAdapter extends CursorListAdapter
        implements StickyRecyclerHeadersAdapter<ActivityListAdapter.HeaderViewHolder> {

    /**
     * The screen hosting the list.
     */
    public interface ItemListener {
        void finishActivity();
    }

    /**
     * Whether the cursor is the full catalog (with suggestions on top) rather than search results.
     */
    public boolean showDefaultActivities;

    private final ItemListener listener;

    /**
     * The listener may be null; a tap then only saves the key.
     */
    public ActivityListAdapter(ItemListener listener, Cursor cursor) {
        super(cursor);
        this.listener = listener;
    }

    static class ActivityViewHolder extends RecyclerView.ViewHolder {
        final ActivityTypeRowBinding binding;

        ActivityViewHolder(ActivityTypeRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        ActivityTypeRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.activity_type_row, parent, false);
        return new ActivityViewHolder(binding);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ActivityViewHolder holder = (ActivityViewHolder) viewHolder;
        // getColumnIndexOrThrow throws when the cursor's query lacks a column, so Name, Icon and
        // Key must all be selected.
        final String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        final String icon = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
        final String key = cursor.getString(cursor.getColumnIndexOrThrow("Key"));
        holder.binding.setLabel(name);
        holder.binding.typeIcon.setIconCode(icon);
        // Each bind replaces the row's click listener, so a recycled row always opens the key of
        // the row it now shows.
        holder.binding.getRoot().setOnClickListener(v -> onActivityChosen(key));
    }

    private void onActivityChosen(String key) {
        // The key is saved before the listener is called, so the next workout reads it even if
        // finishing tears the screen down.
        TrackerApplication.getInstance2().getSettings().setSelectedActivityKey(key);
        if (listener != null) {
            listener.finishActivity();
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        HeaderViewHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    /**
     * Rows are grouped under the first letter of their name; neighbouring rows with the same letter
     * share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        String name = nameAt(position);
        // The char widens to long, so " running" and "Rowing" both give 'R' (82) and share one
        // header; an empty name gives -1.
        return name.isEmpty() ? -1 : Character.toUpperCase(name.charAt(0));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView label = new TextView(parent.getContext());
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is 8dp in pixels; at density 2.0 it is 16px vertically and 32px
        // horizontally.
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        return new HeaderViewHolder(label);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        String name = nameAt(position);
        holder.label.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
    }

    private String nameAt(int position) {
        Cursor cursor = getCursor();
        // A missing cursor or a position out of range yields an empty name, so the header id is -1
        // and the header text is blank.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return "";
        }
        String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        // A null Name counts as empty, and trimming keeps leading spaces from picking the header
        // letter.
        return name != null ? name.trim() : "";
    }
}
