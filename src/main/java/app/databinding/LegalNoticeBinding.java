/*
 * Abstract holder of the legal notice screen's views: fourteen text views, fourteen
 * LegalNoticeView sections, the content layout and the progress bar. The constructor looks each
 * one up in the root by its id, so a subclass passes only the component, the root and the field
 * count. It binds no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.LegalNoticeView;

import core.R;

/**
 * Views of the legal notice screen (layout common_payment_huawei_only_layout): the fixed sections,
 * the texts loaded from the catalog and the progress view shown while they load. The views are
 * looked up in the root by their ids.
 */
public abstract class LegalNoticeBinding extends ViewDataBinding {
    /**
     * The NonNull marks hold only if the layout contains every id below, because findViewById
     * returns null for an id it does not find.
     */
    @NonNull
    public final TextView aboutText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView bodyHeader;
    /**
     * findViewById's generic result is cast at this assignment, so a body_text view that is not a
     * FenveriaTextView throws ClassCastException in the constructor; extraText works the same way.
     */
    @NonNull
    public final FenveriaTextView bodyText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView linkText;
    @NonNull
    public final TextView headingText;
    @NonNull
    public final TextView noteHeader;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final FenveriaTextView extraText;
    @NonNull
    public final TextView optionalTextHeader;
    @NonNull
    public final TextView optionalTextFirst;
    @NonNull
    public final TextView optionalTextSecond;
    /**
     * section1 to section14 map in order to section_1 to section_14.
     */
    @NonNull
    public final LegalNoticeView section1;
    @NonNull
    public final LegalNoticeView section2;
    @NonNull
    public final LegalNoticeView section3;
    @NonNull
    public final LegalNoticeView section4;
    @NonNull
    public final LegalNoticeView section5;
    @NonNull
    public final LegalNoticeView section6;
    @NonNull
    public final LegalNoticeView section7;
    @NonNull
    public final LegalNoticeView section8;
    @NonNull
    public final LegalNoticeView section9;
    @NonNull
    public final LegalNoticeView section10;
    @NonNull
    public final LegalNoticeView section11;
    @NonNull
    public final LegalNoticeView section12;
    @NonNull
    public final LegalNoticeView section13;
    @NonNull
    public final LegalNoticeView section14;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ProgressBar progressView;

    /**
     * Unlike the other abstract bindings here, this constructor finds its views itself rather than
     * taking them as arguments.
     */
    protected LegalNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
        // findViewById searches the root and its descendants; if an id appears twice, the field
        // gets the first match.
        this.aboutText = _root.findViewById(R.id.about_text);
        this.titleText = _root.findViewById(R.id.title_text);
        this.subtitleText = _root.findViewById(R.id.subtitle_text);
        this.bodyHeader = _root.findViewById(R.id.body_header);
        this.bodyText = _root.findViewById(R.id.body_text);
        this.footerText = _root.findViewById(R.id.footer_text);
        this.linkText = _root.findViewById(R.id.link_text);
        this.headingText = _root.findViewById(R.id.heading_text);
        this.noteHeader = _root.findViewById(R.id.note_header);
        this.noteText = _root.findViewById(R.id.note_text);
        this.extraText = _root.findViewById(R.id.extra_text);
        this.optionalTextHeader = _root.findViewById(R.id.optional_text_header);
        this.optionalTextFirst = _root.findViewById(R.id.optional_text_first);
        this.optionalTextSecond = _root.findViewById(R.id.optional_text_second);
        this.section1 = _root.findViewById(R.id.section_1);
        this.section2 = _root.findViewById(R.id.section_2);
        this.section3 = _root.findViewById(R.id.section_3);
        this.section4 = _root.findViewById(R.id.section_4);
        this.section5 = _root.findViewById(R.id.section_5);
        this.section6 = _root.findViewById(R.id.section_6);
        this.section7 = _root.findViewById(R.id.section_7);
        this.section8 = _root.findViewById(R.id.section_8);
        this.section9 = _root.findViewById(R.id.section_9);
        this.section10 = _root.findViewById(R.id.section_10);
        this.section11 = _root.findViewById(R.id.section_11);
        this.section12 = _root.findViewById(R.id.section_12);
        this.section13 = _root.findViewById(R.id.section_13);
        this.section14 = _root.findViewById(R.id.section_14);
        // contentLayout and progressView are stored only; what is shown while the texts load is
        // decided outside this class.
        this.contentLayout = _root.findViewById(R.id.content_layout);
        this.progressView = _root.findViewById(R.id.progress_view);
    }
}
