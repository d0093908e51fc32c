/*
 * Keeps final references to two frames and two text views for subclasses, and forwards the local
 * field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class FramedTextBaseBinding extends ViewDataBinding {
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    public final FenveriaTextView leftText;
    public final FenveriaTextView rightText;

    protected FramedTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout leftFrame, FrameLayout rightFrame, FenveriaTextView leftText
        , FenveriaTextView rightText) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is set once from the subclass's constructor arguments and cannot be
        // reassigned.
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.leftText = leftText;
        this.rightText = rightText;
    }
}
