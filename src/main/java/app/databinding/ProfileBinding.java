/*
 * Declares the sixteen view references of a profile screen: rows, panels, dividers, name, email,
 * phone and address texts, two images, a content layout and a SwipeRefreshLayout. Every field is
 * final and set once in the constructor from views a subclass resolved, after the binding
 * component, root and local field count go to ViewDataBinding. No data variables are declared, so
 * callers read or change the views directly through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ProfileBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final LinearLayout secondRow;
    @NonNull
    public final RelativeLayout firstPanel;
    @NonNull
    public final RelativeLayout secondPanel;
    @NonNull
    public final View firstDivider;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final LinearLayout thirdRow;
    @NonNull
    public final FenveriaTextView nameText;
    @NonNull
    public final LinearLayout fourthRow;
    @NonNull
    public final FenveriaTextView emailText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final FenveriaTextView phoneText;
    @NonNull
    public final FenveriaTextView addressText;
    /**
     * photoImage is a FenveriaImageView while avatarImage is a plain ImageView, so these two
     * cannot be swapped at the call site without a compile error.
     */
    @NonNull
    public final FenveriaImageView photoImage;
    /**
     * ProfileBindingImpl fills this from the id profileContentLayout, not an id of the same name.
     */
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * ProfileBindingImpl takes this from slot 0, found without an id, and clears its tag.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * There are sixteen parameters, several of the same type: five LinearLayout, four
     * FenveriaTextView, two RelativeLayout and two View. A swapped argument compiles and binds the
     * wrong view.
     */
    protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout firstRow, LinearLayout secondRow, RelativeLayout firstPanel
        , RelativeLayout secondPanel, View firstDivider, View secondDivider
        , LinearLayout thirdRow, FenveriaTextView nameText, LinearLayout fourthRow
        , FenveriaTextView emailText, ImageView avatarImage, FenveriaTextView phoneText
        , FenveriaTextView addressText, FenveriaImageView photoImage, LinearLayout contentLayout
        , SwipeRefreshLayout refreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdRow = thirdRow;
        this.nameText = nameText;
        this.fourthRow = fourthRow;
        this.emailText = emailText;
        this.avatarImage = avatarImage;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.photoImage = photoImage;
        this.contentLayout = contentLayout;
        this.refreshLayout = refreshLayout;
    }
}
