/*
 * Displays SettingsDevice entries in a RecyclerView, one row per device showing name, status and
 * description, and forwards row taps to an optional DeviceClickListener. The adapter owns the list
 * and hands the same list reference to every view holder, so a tap finds the device in the live
 * list at the row's current position. Each add or remove method changes the list before sending
 * the matching RecyclerView notification.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.model.beans.SettingsDevice;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Shared by reference with each holder; change it only through the methods here so the
     * notifications match the contents.
     */
    private final List<SettingsDevice> devices = new ArrayList<>();
    /**
     * Holders capture this when they are created, so setting it later reaches only rows inflated
     * afterwards; null means taps do nothing.
     */
    private DeviceClickListener listener;
    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void addDevices(List<SettingsDevice> devices) {
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces: two existing devices plus an array of three give five rows.
     */
    public void setDevices(SettingsDevice[] devices) {
        addDevices(Arrays.asList(devices));
    }

    public void addDevice(SettingsDevice toAdd) {
        devices.add(toAdd);
        // The new device is last, so after the list grows to 5 entries the inserted position is 4.
        notifyItemInserted(getItemCount() - 1);
    }

    public void bindDevice(DeviceViewHolder holder, int position) {
        holder.nameText.setText(devices.get(position).getName());
        holder.statusView.setText(devices.get(position).getStatus());
        holder.descriptionText.setText(devices.get(position).getDescription());
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(MiscResourceIds.P4, parent, false);
        return new DeviceViewHolder(view, listener, devices);
    }

    public void removeDevice(SettingsDevice toRemove) {
        // The index is read before removing, since notifyItemRemoved needs the position the device
        // had.
        int index = devices.indexOf(toRemove);
        devices.remove(toRemove);
        notifyItemRemoved(index);
    }

    public void setClickListener(DeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((DeviceViewHolder) holder, position);
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        protected final TextView nameText;
        protected final TextView descriptionText;
        protected final UiIconView statusView;

        public DeviceViewHolder(View itemView, DeviceClickListener l, List<SettingsDevice> lst) {
            super(itemView);
            itemView.setOnClickListener(v -> handleClick(l, lst, v));
            nameText = itemView.findViewById(ResourceIds2.rb);
            descriptionText = itemView.findViewById(ResourceIds2.Z4);
            statusView = itemView.findViewById(ResourceIds2.mh);
        }

        private void handleClick(DeviceClickListener l, List<SettingsDevice> lst, View v) {
            if (l != null) {
                // Looked up at tap time, so the device follows inserts and removals that shifted
                // this row.
                l.onDeviceClick(lst.get(getLayoutPosition()));
            }
        }
    }

    public interface DeviceClickListener {
        void onDeviceClick(SettingsDevice lst);
    }
}
