/*
 * Locates the views of the expandable list form and passes them to ExpandableListFormBinding; no
 * data is bound. mapBindings walks the layout into seventeen slots. Slot 0 is the root ScrollView,
 * slot 1 is a LinearLayout held only here, and slots 2 to 16 come from the ids in sViewsWithIds.
 * The constructor casts each slot to its field type, clears the tags of the two views it keeps
 * privately, then marks a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NonScrollExpandableListView;
import com.ralnoto.tracker.legacy.view.NonScrollListView;

public class ExpandableListFormBindingImpl extends ExpandableListFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here are the indexes the constructor reads, so renumbering one entry
        // means changing the matching cast.
        sViewsWithIds.put(ResourceIds2.circles_view, 2);
        sViewsWithIds.put(ResourceIds2.text_challenge_preview, 3);
        sViewsWithIds.put(ResourceIds2.exp_listAdapter_expandableList, 4);
        sViewsWithIds.put(ResourceIds2.exp_listAdapter_toplayout, 5);
        sViewsWithIds.put(ResourceIds2.text_modulebase, 6);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_first_radio, 7);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_second_radio, 8);
        sViewsWithIds.put(ResourceIds2.image_modulebase, 9);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_adapter_text_info, 10);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_layout, 11);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_third_radio, 12);
        sViewsWithIds.put(ResourceIds2.expandable_list_allow_fourth_radio, 13);
        sViewsWithIds.put(ResourceIds2.expandable_list_deny_layout, 14);
        sViewsWithIds.put(ResourceIds2.exp_listAdapter_deny_text_info, 15);
        sViewsWithIds.put(ResourceIds2.expandable_list_deny_listView, 16);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public ExpandableListFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * More slot-to-field pairs from the id table: typeList is slot 4, quizContainer 5,
     * individualRadio 7, teamRadio 8, teamScoreMethodText 10, teamScoreContainer 11, fourthRadio
     * 12 (third radio id), hideRanksCheckBox 13 (fourth radio id), hideRanksContainer 14 and
     * teamList 16.
     */
    private ExpandableListFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field names do not follow the id names. titleText is the deny info text, expandButton the
        // module image, quizSubsetText the module text and addTeamButton the challenge preview. Keep
        // each cast tied to its slot, not to its name.
        super(bindingComponent, root, 0
            , (FenveriaTextView) bindings[15]
            , (ImageView) bindings[9]
            , (NonScrollExpandableListView) bindings[4]
            , (NonScrollListView) bindings[16]
            , (FenveriaRadioButton) bindings[7]
            , (FenveriaRadioButton) bindings[8]
            , (LinearLayout) bindings[14]
            , (FenveriaTextView) bindings[10]
            , (BlueCirclesView) bindings[2]
            , (FenveriaRadioButton) bindings[13]
            , (FenveriaRadioButton) bindings[12]
            , (LinearLayout) bindings[11]
            , (FenveriaTextView) bindings[6]
            , (LinearLayout) bindings[5]
            , (FenveriaTextView) bindings[3]
            );
        // Each cast throws ClassCastException if the layout changes a view type without the
        // matching cast being updated.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the one dirty bit so the first requested pass runs. mDirtyFlags is already all ones
        // before this body runs, and this replaces that value with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as handled; nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so no field change applies.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the bit, so hasPendingBindings turns false after one pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
