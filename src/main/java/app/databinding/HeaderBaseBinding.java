package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Holds the views of the header layout: the app icon, the subtitle, the slogan, the imprint and
 * the beta alert texts.
 */
public abstract class HeaderBaseBinding extends ViewDataBinding {
    public final ImageView appIcon;
    public final FenveriaTextView headerSubtitleText;
    public final FenveriaTextView imprintText;
    public final FenveriaTextView textBetaAlert;
    public final FenveriaTextView textSlogan;

    /**
     * Argument order is imprint, app icon, beta alert, subtitle, then slogan.
     */
    protected HeaderBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaTextView imprintText, final ImageView appIcon, final FenveriaTextView textBetaAlert, final FenveriaTextView headerSubtitleText, final FenveriaTextView textSlogan) {
        super(bindingComponent, root, localFieldCount);
        this.imprintText = imprintText;
        this.appIcon = appIcon;
        this.textBetaAlert = textBetaAlert;
        this.headerSubtitleText = headerSubtitleText;
        this.textSlogan = textSlogan;
    }
}
