package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The create-challenge form: how results are acquired and which activities count. Views are found by their id names.
 */
public class CreateChallengeBinding extends FoundViewsBinding {

    public final android.widget.ImageView expandIcon;
    public final android.widget.RadioButton manualEntryButton;
    public final android.widget.RadioButton automaticButton;
    public final android.widget.RadioButton manualAndAutomaticButton;
    public final android.widget.RadioGroup acquisitionGroup;
    public final TextView acquisitionLabel;
    public final android.widget.ListView activitiesList;
    public final android.widget.RadioButton allActivitiesButton;
    public final android.widget.RadioButton setOfActivitiesButton;
    public final android.widget.RadioButton stepsButton;
    public final android.widget.RadioButton nutritionQuizButton;
    public final android.widget.RadioButton photoButton;

    public CreateChallengeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        expandIcon = find(root, "expandIcon");
        manualEntryButton = find(root, "manualEntryButton");
        automaticButton = find(root, "automaticButton");
        manualAndAutomaticButton = find(root, "manualAndAutomaticButton");
        acquisitionGroup = find(root, "acquisitionGroup");
        acquisitionLabel = find(root, "acquisitionLabel");
        activitiesList = find(root, "activitiesList");
        allActivitiesButton = find(root, "allActivitiesButton");
        setOfActivitiesButton = find(root, "setOfActivitiesButton");
        stepsButton = find(root, "stepsButton");
        nutritionQuizButton = find(root, "nutritionQuizButton");
        photoButton = find(root, "photoButton");
    }

    private View.OnClickListener clickListener;

    /**
     * The listener of the form's navigation buttons.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        View next = find(getRoot(), "nextButton");
        if (next != null) {
            next.setOnClickListener(clickListener);
        }
        View previous = find(getRoot(), "previousButton");
        if (previous != null) {
            previous.setOnClickListener(clickListener);
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
