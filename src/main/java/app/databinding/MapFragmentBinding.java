package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The live map screen. Views are found by their id names.
 */
public class MapFragmentBinding extends FoundViewsBinding {

    public final View mapView;

    public MapFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        mapView = find(root, "mapView");
    }
}
