/*
 * Binds a scrollable choice-setting layout. The public constructor maps twelve view slots, and the
 * private one casts them to the view types the base class stores. Slot 0 is the scroll view and
 * slot 1 its inner container; slots 2 to 11 come from the resource ids registered in the static
 * block. Nothing is data-bound to these views, so the binding cycle keeps one dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class ChoiceSettingBinding extends ChoiceSettingBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final LinearLayout container;
    private long dirtyFlags;
    private final ScrollView scrollView;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.choiceCircles, 2);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceLabelFive, 3);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceLabelFour, 4);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceLabelTwo, 5);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceLabelOne, 6);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceOptionGroup, 7);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceOptionOne, 8);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceOptionTwo, 9);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceIcon, 10);
        ChoiceSettingBinding.viewIds.put(ResourceIds2.choiceLabelThree, 11);
    }

    public ChoiceSettingBinding(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, ChoiceSettingBinding.includes, ChoiceSettingBinding.viewIds));
    }

    private ChoiceSettingBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0, (ImageView)bindings[10], (FenveriaRadioButton)bindings[8], (FenveriaRadioButton)bindings[9], (FenveriaTextView)bindings[6], (FenveriaTextView)bindings[5], (FenveriaTextView)bindings[11], (FenveriaTextView)bindings[4], (FenveriaTextView)bindings[3], (BlueCirclesView)bindings[2], (RadioGroup)bindings[7]);
        this.dirtyFlags = -1L;
        (this.scrollView = (ScrollView)bindings[0]).setTag(null);
        (this.container = (LinearLayout)bindings[1]).setTag(null);
        this.setRootTag(root);
        // Sets the dirty bit and schedules the first binding pass; executeBindings then only
        // clears the bit.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered (the local field count is 0), so no change reaches
        // this method.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return true;
    }
}
