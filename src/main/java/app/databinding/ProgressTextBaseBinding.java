/*
 * Holds a progress bar and a text label as public final fields. The constructor takes the progress
 * bar before the label and otherwise only forwards the binding component, root and local field
 * count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ProgressTextBaseBinding extends ViewDataBinding {
    public final FenveriaTextView label;
    public final ProgressBar progressBar;

    protected ProgressTextBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final ProgressBar progressBar, final FenveriaTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.label = label;
    }
}
