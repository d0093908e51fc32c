/*
 * Exposes a container layout and a text label for a selection setting, plus a protected
 * SelectSettingViewModel field for subclasses. Subclasses must implement setViewModel; the
 * constructor only forwards its arguments to ViewDataBinding and keeps both views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class SelectSettingBaseBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final FenveriaTextView label;
    protected SelectSettingViewModel viewModel;

    protected SelectSettingBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final LinearLayout container, final FenveriaTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.label = label;
    }

    public abstract void setViewModel(final SelectSettingViewModel viewModel);
}
