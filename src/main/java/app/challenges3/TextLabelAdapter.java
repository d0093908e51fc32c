/*
 * Adapts a list of strings for an AdapterView and shows each one in a single TextView row. getItem
 * returns null and getItemId returns 0 for every position, so only getCount and getView carry
 * data.
 */
package app.challenges3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.core.MiscResourceIds;

public class TextLabelAdapter extends BaseAdapter {
    private final List items;
    private LayoutInflater inflater;

    public TextLabelAdapter(Context context, List items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder;
        // A new row stores its holder in the view tag, and a recycled row fetches the holder back
        // instead of being inflated again.
        if (convertView == null) {
            convertView = inflater.inflate(MiscResourceIds.item_text_label, parent,false);
            holder = new LabelViewHolder(convertView);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        holder.setLabel((String) items.get(position));
        return convertView;
    }

    public static class LabelViewHolder {
        private TextView label;

        public LabelViewHolder(View view) {
            view.setTag(this);
            // The inflated row itself must be the TextView, since it is cast directly.
            label = (TextView) view;
        }

        public void setLabel(String text) {
            label.setText(text);
        }

    }
}
