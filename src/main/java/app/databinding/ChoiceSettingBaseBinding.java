/*
 * Exposes the views of a choice-setting screen as public final fields: an icon, a radio group with
 * two radio buttons, five text labels and a circles view. A concrete subclass fills them after
 * mapping the layout. The constructor only forwards the binding component, root and local field
 * count to ViewDataBinding and stores each view; it binds no data itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ChoiceSettingBaseBinding extends ViewDataBinding {
    public final BlueCirclesView circles;
    public final ImageView icon;
    public final FenveriaTextView labelFive;
    public final FenveriaTextView labelFour;
    public final FenveriaTextView labelOne;
    public final FenveriaTextView labelThree;
    public final FenveriaTextView labelTwo;
    public final RadioGroup optionGroup;
    public final FenveriaRadioButton optionOne;
    public final FenveriaRadioButton optionTwo;

    /**
     * Parameter order differs from field order, so subclasses must pass views in this argument
     * order; ChoiceSettingBinding passes mapped slots 10, 8, 9, 6, 5, 11, 4, 3, 2, 7.
     */
    protected ChoiceSettingBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView icon, final FenveriaRadioButton optionOne, final FenveriaRadioButton optionTwo, final FenveriaTextView labelOne, final FenveriaTextView labelTwo, final FenveriaTextView labelThree, final FenveriaTextView labelFour, final FenveriaTextView labelFive, final BlueCirclesView circles, final RadioGroup optionGroup) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.circles = circles;
        this.optionGroup = optionGroup;
    }
}
