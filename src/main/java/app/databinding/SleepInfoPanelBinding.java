package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * The info panel of the sleep summary chart (sleep_info_panel, included in
 * fragment_summary_chart): a header line with its caption, three lines each with its label (the
 * value, detail and unit texts) and a footnote. Views are found by their id names.
 */
public class SleepInfoPanelBinding extends FoundViewsBinding {

    public final TextView captionText;
    public final TextView headerText;
    public final TextView valueText;
    public final TextView firstLineText;
    public final TextView detailText;
    public final TextView secondLineText;
    public final TextView unitText;
    public final TextView thirdLineText;
    public final TextView footnoteText;

    public SleepInfoPanelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        captionText = find(root, "captionText");
        headerText = find(root, "headerText");
        valueText = find(root, "valueText");
        firstLineText = find(root, "firstLineText");
        detailText = find(root, "detailText");
        secondLineText = find(root, "secondLineText");
        unitText = find(root, "unitText");
        thirdLineText = find(root, "thirdLineText");
        footnoteText = find(root, "footnoteText");
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setFirstLine(String text) {
        firstLineText.setText(text);
    }

    public void setSecondLine(String text) {
        secondLineText.setText(text);
    }

    public void setThirdLine(String text) {
        thirdLineText.setText(text);
    }
}
