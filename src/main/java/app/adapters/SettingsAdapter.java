/*
 * Lists connected apps on a settings screen, followed by an optional step-tracker row and a
 * support footer. Positions 0 to items.size() - 1 are apps. The tracker row, when shown, comes at
 * items.size(), and the footer is always last. getApp returns null for any position past the apps,
 * and onBindViewHolder uses that to route binding to the tracker holder. Click and toggle
 * listeners are handed to holders when they are created. Tapping the tracker row turns step
 * tracking on or off through StepTrackerService. refreshTrackerRow then has to be called so the
 * row rebinds with the new state.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import email.BrowserUtils;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * Values returned by getItemViewType. Apps, the footer and the tracker row each get their own
     * holder class.
     */
    private static final int TYPE_APP = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_TRACKER = 3;
    private final List items = new ArrayList();
    private OnTrackerToggleListener toggleListener;
    private OnSettingsAppClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Read once at construction; getItemCount and getItemViewType both use this value.
     */
    private boolean showExtraRow = AppSettings.isMovesIntegrationEnabled() && AppSettings.isTrackerRowEnabled();
    private int connectedColor;
    private int disconnectedColor;
    private int defaultIconRes;

    public SettingsAdapter(Context context, int defaultIconRes) {
        // Status colours are resolved from the theme once, here, and shared with every holder.
        connectedColor = BrandingHelper.getColorForAttr(context, AttrIds.connectedColor);
        disconnectedColor = BrandingHelper.getColorForAttr(context, AttrIds.disconnectedColor);
        this.defaultIconRes = defaultIconRes;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // With 3 apps this gives 5 rows when the tracker row is shown (tracker at 3, footer at 4)
        // and 4 rows when it is hidden (footer at 3).
        return count + (showExtraRow ? 2 : 1);
    }

    public int getItemViewType(int position) {
        // The footer is checked first. Its index depends only on whether the tracker row is shown:
        // items.size() when hidden, items.size() + 1 when shown.
        if ((!showExtraRow && position == items.size())
                || (showExtraRow && position == items.size() + 1)) {
            return TYPE_FOOTER;
        }
        if (showExtraRow && position == items.size()) {
            return TYPE_TRACKER;
        }

        return TYPE_APP;
    }

    public void addApps(List items) {
        // Refreshes the whole list, because the footer and tracker positions shift with the number
        // of apps.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearApps() {
        items.clear();
        notifyDataSetChanged();
    }

    protected List getApps() {
        return items;
    }

    public SettingsApp getApp(int position) {
        SettingsApp result = null;
        // Out-of-range positions give null instead of throwing. That is how onBindViewHolder tells
        // the tracker and footer rows apart from apps.
        if (position >= 0 && position < items.size()) {
            result = (SettingsApp) items.get(position);
        }
        return result;
    }

    public OnSettingsAppClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Holders created before this call keep the listener they were given at creation.
     */
    public void setClickListener(OnSettingsAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setToggleListener(OnTrackerToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void refreshTrackerRow() {
        // Scans every position. With the current layout at most one row is the tracker row, and
        // there is none when showExtraRow is false.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == TYPE_TRACKER) {
                notifyItemChanged(i);
            }
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsApp item = getApp(position);
        if (item != null) {
            if (holder instanceof AppViewHolder) {
                AppViewHolder appHolder = ((AppViewHolder) holder);
                appHolder.nameView.setText(item.getName());
                appHolder.statusIcon.setText(item.isConnected() ? ResourceIds.icon_connected : ResourceIds.icon_disconnected);
                appHolder.statusIcon.setTextColor(item.isConnected() ? connectedColor : disconnectedColor);
                if (AppSettings.isAppIconsEnabled()) {
                    // A service id of -1 means there is no icon, and the bitmap is cleared so a
                    // recycled row does not keep another app's icon.
                    int resId = MovesAppConnection.getInstance().getServiceId(item.getId());
                    if (resId != -1) {
                        appHolder.iconView.setImageDrawable(ContextCompat.getDrawable(appHolder.itemView.getContext(), resId));
                    } else {
                        appHolder.iconView.setImageBitmap(null);
                    }
                } else {
                    // With icons turned off, the icon view is hidden instead of emptied.
                    appHolder.iconView.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-app positions are bound only if they are the tracker row, because the footer
            // sets itself up in its constructor.
            if (holder instanceof TrackerViewHolder) {
                ((TrackerViewHolder) holder).bind();
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case TYPE_APP:
                View itemView = inflater.inflate(MiscResourceIds.settings_app_item, parent, false);
                return new AppViewHolder(itemView, clickListener, items);
            case TYPE_FOOTER:
                itemView = inflater.inflate(MiscResourceIds.settings_footer, parent, false);
                return new FooterViewHolder(itemView);
            case TYPE_TRACKER:
                // The tracker row reuses the app row layout and gets its title and status from
                // bind.
                itemView = inflater.inflate(MiscResourceIds.settings_app_item, parent, false);
                return new TrackerViewHolder(itemView, toggleListener, connectedColor, disconnectedColor, defaultIconRes);
        }
        // Reached only for a view type this adapter never returns.
        return null;
    }

    public static interface OnTrackerToggleListener {
        public void onToggle();
    }

    public static interface OnSettingsAppClickListener {
        public void onAppClick(SettingsApp app);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        protected final TextView nameView;
        protected final UiIconView statusIcon;
        protected final ImageView iconView;

        public AppViewHolder(View itemView,
                             SettingsAdapter.OnSettingsAppClickListener clickListener,
                             List items) {
            super(itemView);
            // The holder keeps the adapter's live app list and indexes it by layout position when
            // clicked. This works because apps fill the first positions.
            itemView.setOnClickListener(view -> onItemClick(clickListener, items, view));
            this.nameView = itemView.findViewById(ResourceIds2.settings_app_name);
            this.statusIcon = itemView.findViewById(ResourceIds2.settings_app_status);
            this.iconView = itemView.findViewById(ResourceIds2.settings_app_icon);
        }

        private void onItemClick(OnSettingsAppClickListener clickListener, List items, View v) {
            if (clickListener != null) {
                int position = getLayoutPosition();
                clickListener.onAppClick((SettingsApp) items.get(position));
            }
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        final TextView actionView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.actionView = (TextView) itemView.findViewById(ResourceIds2.settings_footer_action);
            actionView.setOnClickListener(view -> onActionClick(view));
        }

        private void onActionClick(View view) {
            // Opens an email draft to the support address from resources.
            BrowserUtils.composeEmail(actionView.getContext(), actionView.getContext().getString(ResourceIds.support_email));
        }
    }

    private static class TrackerViewHolder extends RecyclerView.ViewHolder {
        private final OnTrackerToggleListener toggleListener;
        private final TextView titleView;
        private final UiIconView statusIcon;
        private final ImageView iconView;
        private final int connectedColor;
        private final int disconnectedColor;

        public TrackerViewHolder(View itemView,
                                 OnTrackerToggleListener toggleListener,
                                 int connectedColor,
                                 int disconnectedColor,
                                 int defaultIconRes) {
            super(itemView);
            this.connectedColor = connectedColor;
            this.disconnectedColor = disconnectedColor;
            this.toggleListener = toggleListener;
            this.titleView = itemView.findViewById(ResourceIds2.settings_app_name);
            this.statusIcon = itemView.findViewById(ResourceIds2.settings_app_status);
            this.iconView = itemView.findViewById(ResourceIds2.settings_app_icon);
            // The tracker icon is set once here and never rebound.
            this.iconView.setImageResource(defaultIconRes);
        }

        private void onToggleClick(boolean connected, View v) {
            toggleTracker(toggleListener, connected);
        }

        private void toggleTracker(OnTrackerToggleListener toggleListener, boolean connected) {
            if (StepTrackerService.hasStepSensor()) {
                // Tapping flips the state captured at bind time. The listener runs only when
                // tracking is being turned on, before the service setting changes.
                boolean isEnabled = !connected;
                if (!connected && toggleListener != null) {
                    toggleListener.onToggle();
                }
                StepTrackerService.setTrackingEnabled(itemView.getContext(), isEnabled);
            } else {
                // Without a step sensor the setting is left alone and a toast explains why.
                ToastUtils.showToast(itemView.getContext(), ResourceIds.step_sensor_unavailable);
            }
        }

        private void updateState(boolean connected, int connectedColor, int disconnectedColor) {
            this.titleView.setText(ResourceIds.step_tracker_title);
            this.statusIcon.setText(connected ? ResourceIds.icon_connected : ResourceIds.icon_disconnected);
            this.statusIcon.setTextColor(connected ? connectedColor : disconnectedColor);
        }

        void bind() {
            // The state is read at bind time and captured by the click listener, so the row acts
            // on stale state until it is rebound, for example by refreshTrackerRow.
            boolean connected = TrackerApplication.getInstance2().getSettings().isTrackerEnabled();
            updateState(connected, connectedColor, disconnectedColor);
            itemView.setOnClickListener(view -> onToggleClick(connected, view));
        }
    }

    /** Replaces the apps with the given ones. */
    public void setItems(List items) {
        // Clearing first makes addApps produce exactly the given list with a single full refresh.
        this.items.clear();
        addApps(items);
    }

    public void setListener(OnSettingsAppClickListener listener) {
        // Same as setClickListener, so only holders created after the call get the listener.
        setClickListener(listener);
    }
}
