package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The store screen; StoreActivity binds its views itself (ButterKnife).
 */
public class StoreBinding extends FoundViewsBinding {

    public StoreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
