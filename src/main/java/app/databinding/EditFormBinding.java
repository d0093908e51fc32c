/*
 * Declares the view references for an edit form: a LinearLayout container, a RelativeLayout
 * header, three FenveriaEditText inputs and a FenveriaTextView title, exposed as final public
 * fields. A subclass supplies the views through the constructor, which forwards the binding
 * component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class EditFormBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final FenveriaEditText firstInput;
    @NonNull
    public final FenveriaEditText secondInput;
    @NonNull
    public final FenveriaEditText thirdInput;
    @NonNull
    public final FenveriaTextView titleText;

    /**
     * The three FenveriaEditText parameters share a type, so swapping two of them compiles and
     * binds the wrong input.
     */
    protected EditFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container, RelativeLayout headerLayout, FenveriaEditText firstInput
        , FenveriaEditText secondInput, FenveriaEditText thirdInput, FenveriaTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.headerLayout = headerLayout;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.titleText = titleText;
    }
}
