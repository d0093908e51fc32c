/*
 * Exposes an icon and a text label as public final fields and keeps the string to show in the
 * protected text field. TextValueBinding implements setText by storing the string and scheduling
 * the label update.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TextValueBaseBinding extends ViewDataBinding {
    public final ImageView icon;
    public final FenveriaTextView label;
    protected String text;

    protected TextValueBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView icon, final FenveriaTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setText(final String text);
}
