/*
 * Backs an expandable list of challenge types for one category. Each group is a radio button, and
 * only the selected type can have a single child row that describes the chosen entry. Until
 * setCategory runs, items is empty and no groups are shown. A radio click only reports the type to
 * the listener; the selection changes when selectEntry or setSelectedItem stores it and refreshes
 * the list, and group binding then reads the selection, entry and category.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import challenges.ChallengeEntry;
import challenges.ChallengeType;
import challenges.ChallengeType2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import app.core.DrawableIds;
import core.LayoutIds;
import core.ViewIds;

public class ActivitySelectAdapter extends BaseExpandableListAdapter {
    private ChallengeType2 category;
    private LayoutInflater inflater;
    private OnItemSelectListener listener;
    /**
     * Leaves a clicked radio unchecked unless its type is already selected, so the shown check
     * follows the adapter's selection rather than the tap. A null tag skips the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChallengeType item = (ChallengeType)v.getTag();
            if (item != selectedItem) {
                ((AppCompatRadioButton)v).setChecked(false);
            }
            if (null != item)
                listener.onItemSelected(item);
        }
    };
    private ChallengeType selectedItem;
    private ChallengeEntry entry;
    /**
     * Types of the current category, indexed by group position.
     */
    private ChallengeType[] items = new ChallengeType[0];

    public ChallengeType getSelectedItem() {
        return this.selectedItem;
    }

    public interface OnItemSelectListener {
        void onItemSelected(ChallengeType item);
    }

    /**
     * Tagged onto its row view so getChildView can reuse the view without looking up the label
     * again.
     */
    public static class ChildViewHolder {
        private AppCompatTextView label;

        ChildViewHolder(View convertView) {
            convertView.setTag(this);
            this.label = convertView.findViewById(ViewIds.child_text);
        }

        void setText(String text) {
            ChildViewHolder.this.label.setText(text);
        }
    }

    /**
     * Non-static so that bind can read the adapter's items, selection, entry and category.
     */
    public class GroupViewHolder {
        private AppCompatRadioButton radio;
        private ImageView arrowIcon;
        private View divider;

        GroupViewHolder(View convertView) {
            convertView.setTag(this);
            this.radio = convertView.findViewById(ViewIds.radio_button);
            this.arrowIcon = convertView.findViewById(ViewIds.arrow_icon);
            this.divider = convertView.findViewById(ViewIds.divider);
        }

        void bind(View parent, boolean isExpanded, int groupPosition) {
            final ChallengeType item = items[groupPosition];
            this.radio.setTag(item);
            this.radio.setOnClickListener(clickListener);
            this.radio.setText(parent.getContext().getString(item.getTitleResId()));
            // The expand arrow appears only for the selected type, only when the entry has a
            // non-empty name, and only when the category is not PHOTO; every other group hides it.
            if ((item.equals(selectedItem) && !CommonUtils.isNullOrEmptyText(entry.getName())) && !ChallengeType2.PHOTO.equals(category)) {
                this.arrowIcon.setImageResource(
                        isExpanded ? DrawableIds.ic_arrow_up : DrawableIds.ic_arrow_down);
                this.arrowIcon.setVisibility(View.VISIBLE);
                // The handler acts on isExpanded as captured at this bind: it collapses if the
                // group was expanded, otherwise it expands with animation.
                this.arrowIcon.setOnClickListener(v -> GroupViewHolder.toggleGroup(isExpanded, parent, groupPosition, v));
            }
            else {
                this.arrowIcon.setVisibility(View.GONE);
            }
            // Checked and divider state use reference equality with the selected item, so each
            // rebind restores both from the adapter's selection.
            this.radio.setChecked(item == selectedItem);
            this.divider.setEnabled(item == selectedItem);
        }

        private static void toggleGroup(boolean isExpanded, View parent, int groupPosition, View v) {
            if (isExpanded) {
                ((ExpandableListView) parent).collapseGroup(groupPosition);
            }
            else {
                ((ExpandableListView) parent).expandGroup(groupPosition, true);
            }
        }
    }

    public ActivitySelectAdapter(Context context, OnItemSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ActivitySelectAdapter.ChildViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutIds.challenge_child_item, parent, false);
            holder = new ActivitySelectAdapter.ChildViewHolder(convertView);
        }
        else {
            holder = (ActivitySelectAdapter.ChildViewHolder) convertView.getTag();
        }
        holder.setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Only the selected type has a child row; every other group has none.
        return this.items[groupPosition] == this.selectedItem ? 1 : 0;
    }

    public int getGroupCount() {
        return this.items.length;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ActivitySelectAdapter.GroupViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutIds.challenge_group_item, parent, false);
            holder = new ActivitySelectAdapter.GroupViewHolder(convertView);
        }
        else {
            holder = (ActivitySelectAdapter.GroupViewHolder) convertView.getTag();
        }
        holder.bind(parent, isExpanded, groupPosition);
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public ChallengeType getGroup(int groupPosition) {
        return this.items[groupPosition];
    }

    /**
     * Builds the child text from the entry: the name alone when the amount is -1, otherwise name,
     * amount and unit. For example, Run, 5 and km give "Run : 5 km". A null entry gives an empty
     * string, and both positions are ignored.
     */
    public String getChild(int groupPosition, int childPosition) {
        String entryString = entry != null ? new StringBuilder().append(entry.getName()).append((entry.getAmount()) != -1 ? " : " +
                (entry.getAmount()) + " "+ (
                entry.getUnit()) : "").toString() : "";
        return entryString;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ChallengeEntry getEntry() {
        return this.entry;
    }

    /**
     * Stores a new entry built from the given text, code, quantity and unit, then makes the type
     * selected. The list refreshes so the selected group shows the entry as its child.
     */
    public void selectEntry(ChallengeType item, String text, String code, int quantity, String unit) {
        this.entry = new ChallengeEntry(text, code, quantity, unit);
        setSelectedItem(item);
        notifyDataSetChanged();
    }

    public void setCategory(ChallengeType2 category) {
        this.category = category;
        // Replaces the group list with the category's types, keeping the current selection and
        // entry.
        this.items = category.getTypes();
        notifyDataSetChanged();
    }

    public void setSelectedItem(ChallengeType selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
