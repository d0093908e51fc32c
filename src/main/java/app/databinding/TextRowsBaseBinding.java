/*
 * Defines the contract for a binding over a LinearLayout and ten text views. It provides final
 * view references for callers, six protected string fields for bound values, and an abstract
 * setter for each field. Subclasses implement the setters and decide which views each value
 * updates. This class only stores the views and declares the state.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TextRowsBaseBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final FenveriaTextView titleText;
    public final FenveriaTextView subtitleText;
    public final FenveriaTextView valueText;
    public final FenveriaTextView detailText;
    public final FenveriaTextView actionText;
    public final FenveriaTextView hintText;
    public final FenveriaTextView footerText;
    public final FenveriaTextView badgeText;
    public final FenveriaTextView captionText;
    public final FenveriaTextView suffixText;
    /**
     * Each field starts as null, and nothing in this class writes to it, so values arrive only
     * through subclasses.
     */
    protected String mTitle;
    protected String mSubtitle;
    protected String mValue;
    protected String mHint;
    protected String mDetail;
    protected String mFooter;

    protected TextRowsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout, FenveriaTextView titleText, FenveriaTextView subtitleText
        , FenveriaTextView valueText, FenveriaTextView detailText, FenveriaTextView actionText
        , FenveriaTextView hintText, FenveriaTextView footerText, FenveriaTextView badgeText
        , FenveriaTextView captionText, FenveriaTextView suffixText) {
        super(_bindingComponent, _root, _localFieldCount);
        // All eleven views, including the root layout, are fixed once the constructor returns.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.detailText = detailText;
        this.actionText = actionText;
        this.hintText = hintText;
        this.footerText = footerText;
        this.badgeText = badgeText;
        this.captionText = captionText;
        this.suffixText = suffixText;
    }

    /**
     * Only six values can be set; actionText, badgeText, captionText and suffixText have no
     * matching setter here.
     */
    public abstract void setTitle(String Title);

    public abstract void setSubtitle(String Subtitle);

    public abstract void setValue(String Value);

    public abstract void setHint(String Hint);

    public abstract void setDetail(String Detail);

    public abstract void setFooter(String Footer);

}
