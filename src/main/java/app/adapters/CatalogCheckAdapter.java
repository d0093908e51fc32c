/*
 * Shows catalog activities as a checklist and tracks checked rows as a set of list positions, not
 * as the activities themselves. The constructor preselects rows by activity name, and the
 * checked-change listener keeps the set in step with the boxes as the user taps them.
 * getSelectedKeys and getSelectedNames map the set back to keys or names in the set's iteration
 * order, which need not match list order.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import core.LayoutIds;
import core.ViewIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogCheckAdapter extends BaseAdapter {
    private List<CatalogActivity> activities;
    /**
     * Each checkbox carries its row position as its tag, and that tag decides which entry is added
     * or removed. Adding a position already present, or removing one that is absent, changes
     * nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedPositions.add((Integer)buttonView.getTag());
            }
            else {
                selectedPositions.remove((Integer)buttonView.getTag());
            }
        }
    };
    private LayoutInflater inflater;
    private Set<Integer> selectedPositions = new HashSet<>();

    public class CheckViewHolder {
        private AppCompatCheckBox checkBox;

        public CheckViewHolder(View root) {
            root.setTag(this);
            this.checkBox = root.findViewById(ViewIds.check_box);
        }

        /**
         * The tag and listener are set before setChecked, so the change callback that setChecked
         * fires on a recycled box acts on this row's position. Because the checked value comes
         * from the set itself, that callback leaves the set unchanged.
         */
        public void bind(int position, CompoundButton.OnCheckedChangeListener checkListener) {
            String name = CatalogCheckAdapter.this.activities.get(position).getName();
            this.checkBox.setText(name);
            this.checkBox.setTag(position);
            this.checkBox.setOnCheckedChangeListener(checkListener);
            this.checkBox.setChecked(CatalogCheckAdapter.this.selectedPositions != null && CatalogCheckAdapter.this.selectedPositions.contains(position));
        }
    }

    /**
     * A null activity never matches, and an activity with a null name matches only the empty
     * string.
     */
    private static boolean matchesName(String name, CatalogActivity catalogActivity) {
        return null != catalogActivity && CommonUtils.nullToEmptyString(catalogActivity.getName()).equals(name);
    }

    /**
     * For each given name, adds the index of the first activity with that name. Names with no
     * match are ignored, and repeated names add one position. A null list selects nothing.
     */
    private void preselect(List<String> activityNames) {
        if (activityNames != null) {
            for (String activityName : activityNames) {
                int position = CollectionUtils.indexOfFirst(CatalogCheckAdapter.this.activities, catalogActivity -> CatalogCheckAdapter.matchesName(activityName, (CatalogActivity)catalogActivity));
                if (position != -1) {
                    this.selectedPositions.add(position);
                }
            }
        }
    }

    public ArrayList<String> getSelectedKeys() {
        ArrayList<String> activityKeys = new ArrayList<>();
        for (Integer position : this.selectedPositions) {
            activityKeys.add(this.activities.get(position).getKey());
        }
        return activityKeys;
    }

    public ArrayList<String> getSelectedNames() {
        ArrayList<String> activityNames = new ArrayList<>();
        for (Integer position : this.selectedPositions) {
            activityNames.add(this.activities.get(position).getName());
        }
        return activityNames;
    }

    public CatalogCheckAdapter(Context context, List<CatalogActivity> activities, List<String> activityNames) {
        this.activities = activities;
        preselect(activityNames);
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CheckViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutIds.activity_check_item, parent, false);
            holder = new CheckViewHolder(convertView);
        }
        else {
            holder = (CheckViewHolder) convertView.getTag();
        }
        holder.bind(position, this.checkListener);
        return convertView;
    }

    public int getCount() {
        return this.activities.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
}
