/*
 * Holds direct references to the views of a button-bar layout: five buttons, four text views, two
 * frames and two rows. Subclasses and callers reach these views without lookups. The constructor
 * stores each view once in a final field and passes the local field count on to ViewDataBinding,
 * which sizes the observable-field slots that subclasses can register.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ButtonBarBaseBinding extends ViewDataBinding {
    public final FenveriaButton okButton;
    public final FenveriaButton cancelButton;
    public final FenveriaButton retryButton;
    public final FenveriaButton skipButton;
    public final FenveriaButton helpButton;
    public final FenveriaTextView messageText;
    public final LinearLayout actionRow;
    public final FenveriaTextView captionText;
    public final FrameLayout contentFrame;
    public final LinearLayout footerRow;
    public final FrameLayout bottomFrame;
    public final FenveriaTextView titleText;
    public final FenveriaTextView subtitleText;

    protected ButtonBarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FenveriaButton okButton, FenveriaButton cancelButton, FenveriaButton retryButton
        , FenveriaButton skipButton, FenveriaButton helpButton, FenveriaTextView messageText
        , LinearLayout actionRow, FenveriaTextView captionText, FrameLayout contentFrame
        , LinearLayout footerRow, FrameLayout bottomFrame, FenveriaTextView titleText
        , FenveriaTextView subtitleText) {
        // _localFieldCount sets how many observable local fields a subclass can register, with ids
        // running from zero up to one less than the count.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final, so the set of views is fixed for the binding's lifetime.
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.retryButton = retryButton;
        this.skipButton = skipButton;
        this.helpButton = helpButton;
        this.messageText = messageText;
        this.actionRow = actionRow;
        this.captionText = captionText;
        this.contentFrame = contentFrame;
        this.footerRow = footerRow;
        this.bottomFrame = bottomFrame;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
