/*
 * Holds the views of a profile header as public final fields: an image icon, left and right icon
 * views, a title and subtitle, and five value texts. The constructor stores each view unchanged
 * and binds no data.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.UiIconView;

public abstract class ProfileHeaderBaseBinding extends ViewDataBinding {
    public final ImageView icon;
    public final UiIconView leftIcon;
    public final UiIconView rightIcon;
    public final FenveriaTextView subtitleText;
    public final FenveriaTextView titleText;
    public final FenveriaTextView valueFive;
    public final FenveriaTextView valueFour;
    public final FenveriaTextView valueOne;
    public final FenveriaTextView valueThree;
    public final FenveriaTextView valueTwo;

    /**
     * Arguments run icon, left icon, title, subtitle, right icon, then values one to five. A
     * subclass must pass its mapped views in exactly this order, since several arguments share a
     * type and a swap would still compile.
     */
    protected ProfileHeaderBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView icon, final UiIconView leftIcon, final FenveriaTextView titleText, final FenveriaTextView subtitleText, final UiIconView rightIcon, final FenveriaTextView valueOne, final FenveriaTextView valueTwo, final FenveriaTextView valueThree, final FenveriaTextView valueFour, final FenveriaTextView valueFive) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.leftIcon = leftIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.rightIcon = rightIcon;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
    }
}
