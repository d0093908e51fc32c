package app.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/**
 * The splits map screen (SplitsMapActivity): it binds nothing and finds its toolbar and map
 * container by id.
 */
public class SplitsMapBinding extends FoundViewsBinding {

    public SplitsMapBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
