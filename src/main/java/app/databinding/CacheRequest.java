/*
 * Abstract holder of the settings form's eight views. A subclass maps the layout and passes each
 * view to the constructor, which stores it in a public final field for callers to read.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Holds the settings form's views: a title and label, one input with its label, a message and the
 * button. Every field is final and set once by the constructor.
 */
public abstract class CacheRequest extends ViewDataBinding {
    @NonNull
    public final FenveriaTextView settingsFormTitle;
    @NonNull
    public final FenveriaTextView settingsFormMessage;
    @NonNull
    public final FenveriaEditText settingsFormInput;
    @NonNull
    public final FenveriaTextView settingsFormInputLabel;
    @NonNull
    public final FenveriaButton settingsFormButton;
    @NonNull
    public final RelativeLayout settingsFormLayout;
    @NonNull
    public final FenveriaTextView settingsFormLabel;
    /**
     * Typed only as View, so a caller must cast it to use anything beyond View methods.
     */
    @NonNull
    public final View settingsFormView;

    /**
     * Arguments are stored by position in the order title, message, input, input label, button,
     * layout, label, view. Four of them are FenveriaTextView, so a subclass that swaps two of
     * those compiles and silently binds the wrong field.
     */
    protected CacheRequest(Object _bindingComponent, View _root, int _localFieldCount
        , FenveriaTextView settingsFormTitle, FenveriaTextView settingsFormMessage
        , FenveriaEditText settingsFormInput, FenveriaTextView settingsFormInputLabel
        , FenveriaButton settingsFormButton, RelativeLayout settingsFormLayout
        , FenveriaTextView settingsFormLabel, View settingsFormView
    ) {
        // The local field count is the number of observable fields the subclass tracks for change
        // notices.
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsFormTitle = settingsFormTitle;
        this.settingsFormMessage = settingsFormMessage;
        this.settingsFormInput = settingsFormInput;
        this.settingsFormInputLabel = settingsFormInputLabel;
        this.settingsFormButton = settingsFormButton;
        this.settingsFormLayout = settingsFormLayout;
        this.settingsFormLabel = settingsFormLabel;
        this.settingsFormView = settingsFormView;
    }
}
