/*
 * Abstract holder of the detail form's seven inputs. A subclass passes each view to the
 * constructor, which stores it in a public final field for callers to read.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;

/**
 * Holds the detail form's seven inputs. Every field is final and set once by the constructor.
 */
public abstract class DetailFormBinding extends ViewDataBinding {
    @NonNull
    public final FenveriaEditText firstInput;
    @NonNull
    public final FenveriaEditText detailInput2;
    @NonNull
    public final FenveriaEditText detailInput7;
    @NonNull
    public final FenveriaEditText detailInput6;
    @NonNull
    public final FenveriaEditText detailInput3;
    @NonNull
    public final FenveriaEditText detailInput4;
    @NonNull
    public final FenveriaEditText detailInput5;

    /**
     * The parameters run first, 2, 7, 6, 3, 4, 5 rather than in number order. All seven share one
     * type, so a subclass that passes them in number order compiles and binds detailInput7 to the
     * third view.
     */
    protected DetailFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FenveriaEditText firstInput, FenveriaEditText detailInput2, FenveriaEditText detailInput7
        , FenveriaEditText detailInput6, FenveriaEditText detailInput3, FenveriaEditText detailInput4
        , FenveriaEditText detailInput5
    ) {
        // The local field count tells the base class how many observable fields the subclass
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstInput = firstInput;
        this.detailInput2 = detailInput2;
        this.detailInput7 = detailInput7;
        this.detailInput6 = detailInput6;
        this.detailInput3 = detailInput3;
        this.detailInput4 = detailInput4;
        this.detailInput5 = detailInput5;
    }
}
