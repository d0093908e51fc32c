/*
 * Locates the views of the table form and passes them to TableFormBinding; no data is bound.
 * mapBindings fills seventeen slots: slot 0 is the TableLayout kept privately, and slots 1 to 16
 * are the rows, inputs and labels listed in sViewsWithIds. The slot numbers do not follow the
 * field order, so the constructor reads them out of order to match the parent's argument list.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class TableFormBindingImpl extends TableFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run in four groups of four, and each group holds one row, one input and two
        // labels. The first group is row three (1), first label (2), third input (3) and seventh
        // label (4); the second is row one, second label, first input and fifth label; and so on.
        sViewsWithIds.put(ResourceIds2.table_row_three, 1);
        sViewsWithIds.put(ResourceIds2.first_label, 2);
        sViewsWithIds.put(ResourceIds2.third_input, 3);
        sViewsWithIds.put(ResourceIds2.seventh_label, 4);
        sViewsWithIds.put(ResourceIds2.table_row_one, 5);
        sViewsWithIds.put(ResourceIds2.second_label, 6);
        sViewsWithIds.put(ResourceIds2.first_input, 7);
        sViewsWithIds.put(ResourceIds2.fifth_label, 8);
        sViewsWithIds.put(ResourceIds2.table_row_two, 9);
        sViewsWithIds.put(ResourceIds2.third_label, 10);
        sViewsWithIds.put(ResourceIds2.second_input, 11);
        sViewsWithIds.put(ResourceIds2.sixth_label, 12);
        sViewsWithIds.put(ResourceIds2.table_row_four, 13);
        sViewsWithIds.put(ResourceIds2.fourth_label, 14);
        sViewsWithIds.put(ResourceIds2.fourth_input, 15);
        sViewsWithIds.put(ResourceIds2.eighth_label, 16);
    }
    // views
    @NonNull
    private final TableLayout mboundView0;

    public TableFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private TableFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The out-of-order picks: firstInput is slot 7 and firstRow is slot 5, while thirdRow is
        // slot 1. The labels come from slots 2, 6, 10, 14, 8, 12, 4 and 16 for first to eighth.
        super(bindingComponent, root, 0
            , (FenveriaEditText) bindings[7]
            , (TableRow) bindings[5]
            , (FenveriaEditText) bindings[11]
            , (TableRow) bindings[9]
            , (FenveriaEditText) bindings[3]
            , (TableRow) bindings[1]
            , (FenveriaEditText) bindings[15]
            , (TableRow) bindings[13]
            , (FenveriaTextView) bindings[2]
            , (FenveriaTextView) bindings[6]
            , (FenveriaTextView) bindings[10]
            , (FenveriaTextView) bindings[14]
            , (FenveriaTextView) bindings[8]
            , (FenveriaTextView) bindings[12]
            , (FenveriaTextView) bindings[4]
            , (FenveriaTextView) bindings[16]
            );
        this.mboundView0 = (TableLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x1, replacing the all-ones initial value, so one pass is pending.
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
        // Reports every id as handled and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views are updated; the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
