package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The coach goals list. Views are found by their id names.
 */
public class CoachGoalsBinding extends FoundViewsBinding {

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public CoachGoalsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = find(root, "goals_list");
    }
}
