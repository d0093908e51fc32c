package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the included sleep dashboard layout (sleep_dashboard_layout): the sleep stats card.
 * Each figure has a label and a value text; the note (efficiency) has a footnote below the card.
 * Views are found by their id names.
 */
public class SleepDashboardBinding extends FoundViewsBinding {

    public final TextView subtitleLabel;
    public final TextView subtitleText;
    public final TextView dateLabel;
    public final TextView dateText;
    public final TextView seeMoreLabel;
    public final TextView seeMoreText;
    public final TextView noteLabel;
    public final TextView noteText;
    public final TextView footnote;

    public SleepDashboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        subtitleLabel = find(root, "subtitleLabel");
        subtitleText = find(root, "subtitleText");
        dateLabel = find(root, "dateLabel");
        dateText = find(root, "dateText");
        seeMoreLabel = find(root, "seeMoreLabel");
        seeMoreText = find(root, "seeMoreText");
        noteLabel = find(root, "noteLabel");
        noteText = find(root, "noteText");
        footnote = find(root, "footnote");
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    public void setDate(String date) {
        dateText.setText(date);
    }

    public void setSeeMore(String seeMore) {
        seeMoreText.setText(seeMore);
    }

    public void setNote(String note) {
        noteText.setText(note);
    }
}
