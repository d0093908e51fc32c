package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a layout whose one bound view is a RecyclerView (id item_list), with no variables.
 */
public abstract class ListBaseBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView itemList;

    protected ListBaseBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView itemList) {
        super(bindingComponent, root, localFieldCount);
        this.itemList = itemList;
    }
}
