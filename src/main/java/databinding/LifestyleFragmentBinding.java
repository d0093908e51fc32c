/*
 * Finds the list and its empty view in the inflated root by id name when the binding is
 * constructed.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import app.databinding.FoundViewsBinding;

/**
 * The lifestyle entries list. Views are found by their id names.
 */
public class LifestyleFragmentBinding extends FoundViewsBinding {

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final View emptyView;

    public LifestyleFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // These strings must equal the id names in the layout, and renaming an id there is not
        // caught at compile time.
        recyclerView = find(root, "recyclerView");
        emptyView = find(root, "emptyView");
    }
}
