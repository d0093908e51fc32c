/*
 * Looks up the form's views by id name at construction. A caller can then attach one click
 * listener to the activities toggle row and read it back. Every field goes through find, so any
 * field whose id the inflated layout lacks stays null.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The create-challenge form: how results are acquired and which activities count. Views are found by their id names (the type and acquisition buttons by the ids the form's listeners tell apart).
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
        // Several field names differ from their id names (manual_entry_only, automatic_only,
        // all_activities). A renamed id leaves its field null at runtime and does not fail to
        // compile.
        manualEntryButton = find(root, "manual_entry_only");
        automaticButton = find(root, "automatic_only");
        manualAndAutomaticButton = find(root, "manual_entry_and_automatic");
        acquisitionGroup = find(root, "acquisitionGroup");
        acquisitionLabel = find(root, "acquisitionLabel");
        activitiesList = find(root, "activitiesList");
        allActivitiesButton = find(root, "all_activities");
        setOfActivitiesButton = find(root, "set_of_activities");
        stepsButton = find(root, "steps");
        nutritionQuizButton = find(root, "nutrition_quiz");
        photoButton = find(root, "photo");
    }

    /**
     * Not final: null until setClickListener is first called.
     */
    private View.OnClickListener clickListener;

    /**
     * The listener of the row that shows or hides the picked activities.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The row is looked up again on each call. If the layout has no activities_toggle, the
        // listener is still stored but attached to nothing.
        View toggle = find(getRoot(), "activities_toggle");
        if (toggle != null) {
            // The stored and the attached listener are the same instance, so getClickListener
            // returns exactly what the row calls.
            toggle.setOnClickListener(clickListener);
        }
    }

    /**
     * Null until setClickListener has been called.
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
