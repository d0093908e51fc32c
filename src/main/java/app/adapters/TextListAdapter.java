/*
 * Shows a list of strings, one per row, and rebinds recycled rows through the LabelHolder kept in
 * each row's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

/**
 * Generic adapter that renders a list of Strings.
 */
public class TextListAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;

    public TextListAdapter(Context context, List items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Item lookups return null and ids return 0; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(MiscResourceIds.item_text, parent, false);

            holder = new LabelHolder(convertView);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        // Each element is cast to String, so the list must hold only strings.
        holder.bindLabel((String) this.items.get(position));
        return convertView;
    }

    /**
     * Created once per inflated row, with bindLabel called on every reuse.
     */
    public static class LabelHolder {
        private TextView label;

        public LabelHolder(View convertView) {
            convertView.setTag(this);

            this.label = (TextView) convertView.findViewById(ResourceIds2.label_text);
        }

        public void bindLabel(String item) {
            this.label.setText(item);
        }
    }
}
