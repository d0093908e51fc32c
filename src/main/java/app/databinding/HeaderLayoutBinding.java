package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * A list header: its title, count or text. Views are found by their id names.
 */
public class HeaderLayoutBinding extends FoundViewsBinding {

    public final TextView headerTitle;
    public final TextView headerText;
    public final TextView title;
    public final TextView countText;

    public HeaderLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        headerTitle = find(root, "headerTitle");
        headerText = find(root, "headerText");
        title = find(root, "title");
        countText = find(root, "countText");
    }

    /**
     * Inflates the header layout into a new binding; with attachToParent the row is added to parent.
     */
    public static HeaderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.galbevex.welloneapp.R.layout.header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HeaderLayoutBinding(null, root);
    }
}
