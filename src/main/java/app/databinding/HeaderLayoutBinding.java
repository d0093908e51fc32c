package app.databinding;

import android.view.View;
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
}
