/*
 * Backs a list widget with a list of strings, one label per row, using a convertView with its
 * holder stored in the view tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which displays a list of strings.
 */
public class StringListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List items;

    public StringListAdapter(Context context)
    {
        items = new ArrayList();
        inflater = LayoutInflater.from(context);
    }

    public List getItems()
    {
        // Returns the live list, so edits made through it are reflected in getCount and getView.
        return items;
    }

    public void setItems(List items)
    {
        // Uses the caller's list itself instead of a copy, and does not call notifyDataSetChanged.
        this.items = items;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        StringViewHolder viewHolder;
        // A new row stores its holder in the view's tag inside the StringViewHolder constructor. A
        // recycled convertView gets the holder back through getTag, which skips findViewById.
        if(convertView == null)
        {
            convertView = inflater.inflate(MiscResourceIds.item_string, parent, false);
            viewHolder = new StringViewHolder(convertView);
        } else
        {
            viewHolder = (StringViewHolder)convertView.getTag();
        }
        // Entries must be Strings. Each bind overwrites the label left by the row that used the
        // view before.
        viewHolder.setLabel((String)items.get(position));
        return convertView;
    }

    public static class StringViewHolder
    {
        private TextView label;

        public StringViewHolder(View convertView)
        {
            convertView.setTag(this);
            label = (TextView)convertView.findViewById(ResourceIds2.label_text);
        }

        public void setLabel(String value)
        {
            label.setText(value);
        }
    }
}
