package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.FoundViewsBinding;

/**
 * The manual workout entry form; its fragment finds its views itself.
 */
public class WorkoutManualEntryBinding extends FoundViewsBinding {

    public WorkoutManualEntryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
