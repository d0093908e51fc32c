/*
 * Finds the lifestyle form's thirty-four views by id name once, at construction. The protected
 * constructor routes through the same lookup, so every path fills the fields the same way. Any id
 * the inflated layout lacks leaves its field null. A view of a different type than its field
 * throws ClassCastException here, since find's cast is unchecked.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The lifestyle questions: smoking, diet, exercise, coffee and alcohol. Views are found by their id names
 * (the answers and the save button by the ids MeLifestyleQuestionsActivity compares clicks with).
 */
public class LifestyleBinding extends FoundViewsBinding {

    public final EditText smokingQuantityValue;
    public final EditText smokingStartDate;
    public final TextView smokingQuantityLabel;
    public final EditText coffeeValue;
    public final EditText alcoholValue;
    public final EditText smokingQuitDate;
    /**
     * Typed as plain View, so any view under saveButtonId works; a click handler tells it apart by
     * id.
     */
    public final View saveButton;
    public final android.widget.RadioButton notSmokingNowRadio;
    /**
     * A ViewGroup, so any container layout under contentContainer fits.
     */
    public final android.view.ViewGroup contentContainer;
    public final View smokingStartLayout;
    public final View smokingHistoryLayout;
    public final android.widget.RadioButton smokingNowRadio;
    public final android.widget.RadioButton cigaretteRadio;
    public final android.widget.RadioButton cigarRadio;
    public final android.widget.RadioButton pipeRadio;
    public final android.widget.RadioButton smokelessRadio;
    public final android.widget.RadioButton formerSmokerRadio;
    public final TextView lockMessageText;
    public final View smokingQuitLayout;
    public final View smokingProductLayout;
    public final View smokingQuantityLayout;
    public final TextView lastUpdatedText;
    public final android.widget.RadioButton exerciseLevel0Radio;
    public final android.widget.RadioButton exerciseLevel1Radio;
    public final android.widget.RadioButton exerciseLevel2Radio;
    public final android.widget.RadioButton exerciseLevel3Radio;
    public final android.widget.RadioButton exerciseLevel4Radio;
    public final android.widget.RadioButton neverSmokedRadio;
    public final android.widget.RadioButton vegetarianRadio;
    public final android.widget.RadioButton veganRadio;
    public final android.widget.RadioButton pescatarianRadio;
    public final android.widget.RadioButton noDietRadio;
    /**
     * The radio groups are found as separate fields; their buttons are grouped by the layout, not
     * here.
     */
    public final android.widget.RadioGroup smokingProductGroup;
    public final android.widget.RadioGroup smokingHistoryGroup;

    public LifestyleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        smokingQuantityValue = find(root, "smokingQuantityValue");
        smokingStartDate = find(root, "smokingStartDate");
        smokingQuantityLabel = find(root, "smokingQuantityLabel");
        coffeeValue = find(root, "coffeeValue");
        alcoholValue = find(root, "alcoholValue");
        smokingQuitDate = find(root, "smokingQuitDate");
        // Several field names differ from their id names. saveButtonId gives saveButton,
        // smokingNowYesId gives smokingNowRadio, and noDietRadio keeps its name. A renamed id in
        // the layout leaves its field null and does not fail to compile.
        saveButton = find(root, "saveButtonId");
        notSmokingNowRadio = find(root, "notSmokingNowId");
        contentContainer = find(root, "contentContainer");
        smokingStartLayout = find(root, "smokingStartLayout");
        smokingHistoryLayout = find(root, "smokingHistoryLayout");
        smokingNowRadio = find(root, "smokingNowYesId");
        cigaretteRadio = find(root, "cigaretteId");
        cigarRadio = find(root, "cigarId");
        pipeRadio = find(root, "pipeId");
        smokelessRadio = find(root, "smokelessId");
        formerSmokerRadio = find(root, "formerSmokerId");
        lockMessageText = find(root, "lockMessageText");
        smokingQuitLayout = find(root, "smokingQuitLayout");
        smokingProductLayout = find(root, "smokingProductLayout");
        smokingQuantityLayout = find(root, "smokingQuantityLayout");
        lastUpdatedText = find(root, "lastUpdatedText");
        exerciseLevel0Radio = find(root, "exerciseLevel0Id");
        exerciseLevel1Radio = find(root, "exerciseLevel1Id");
        exerciseLevel2Radio = find(root, "exerciseLevel2Id");
        exerciseLevel3Radio = find(root, "exerciseLevel3Id");
        exerciseLevel4Radio = find(root, "exerciseLevel4Id");
        neverSmokedRadio = find(root, "neverSmokedId");
        vegetarianRadio = find(root, "vegetarianId");
        veganRadio = find(root, "veganId");
        pescatarianRadio = find(root, "pescatarianId");
        noDietRadio = find(root, "noDietRadio");
        smokingProductGroup = find(root, "smokingProductGroup");
        smokingHistoryGroup = find(root, "smokingHistoryGroup");
    }

    /**
     * For a subclass that mapped the layout's views itself: the fields are found again by their
     * id names, as in the public constructor.
     */
    protected LifestyleBinding(Object bindingComponent, View root, int localFieldCount, View... views) {
        // Ignores localFieldCount and the passed views and delegates to the public constructor, so
        // the count stays 0. The component is cast to DataBindingComponent, so a non-null object
        // of another type throws ClassCastException.
        this((DataBindingComponent) bindingComponent, root);
    }
}
