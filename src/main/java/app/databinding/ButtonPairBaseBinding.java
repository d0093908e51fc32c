/*
 * Holds the two buttons of a two-button layout as public final fields, so callers reach them
 * directly once a concrete binding maps the views and passes them to this constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;

public abstract class ButtonPairBaseBinding extends ViewDataBinding {
    public final FenveriaButton firstButton;
    public final FenveriaButton secondButton;

    protected ButtonPairBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaButton firstButton, final FenveriaButton secondButton) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
