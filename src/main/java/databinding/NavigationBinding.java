package databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import core.R;

/**
 * Views of the coach settings screen (layout activity_coach_settings): the list whose header
 * views are the setting rows. The view is looked up in the root by its id.
 */
public abstract class NavigationBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;

    protected NavigationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = _root.findViewById(R.id.list_view);
    }
}
