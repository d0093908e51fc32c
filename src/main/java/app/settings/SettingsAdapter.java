package app.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractList;

import app.core.MiscResourceIds;

/**
 * Connections list of the greeting flow: a title row first, then the partner apps, or an
 * empty-state row while there are none. Unlike the settings screen it has no tracker or footer
 * row.
 */
public class SettingsAdapter extends app.adapters.SettingsAdapter {

    private static final int TYPE_TITLE = 10;
    private static final int TYPE_EMPTY = 11;

    private final int titleRes;
    private final int emptyStateTextId;

    public SettingsAdapter(Context context, int titleRes, int emptyStateTextId) {
        super(context, 0);
        this.titleRes = titleRes;
        this.emptyStateTextId = emptyStateTextId;
    }

    @Override
    public int getItemCount() {
        // The title row, then either the apps or the single empty-state row.
        return 1 + Math.max(1, getApps().size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        }
        if (getApps().isEmpty()) {
            return TYPE_EMPTY;
        }
        return super.getItemViewType(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            ((TextView) holder.itemView).setText(titleRes);
        } else if (type == TYPE_EMPTY) {
            ((TextView) holder.itemView).setText(emptyStateTextId);
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE || viewType == TYPE_EMPTY) {
            return new TextRowHolder(createTextRow(parent.getContext(), viewType == TYPE_TITLE));
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.settings_app_item, parent, false);
        // The holder reads the clicked app at its layout position, which is one past the app's
        // index because of the title row.
        return new AppViewHolder(itemView, getClickListener(), new AbstractList() {
            @Override
            public Object get(int index) {
                return getApps().get(index - 1);
            }

            @Override
            public int size() {
                return getApps().size() + 1;
            }
        });
    }

    private static TextView createTextRow(Context context, boolean title) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title ? 20 : 14);
        return textView;
    }

    private static class TextRowHolder extends RecyclerView.ViewHolder {
        TextRowHolder(View itemView) {
            super(itemView);
        }
    }
}
