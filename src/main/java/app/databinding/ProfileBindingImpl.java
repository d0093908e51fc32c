/*
 * Fills ProfileBinding from a profile layout of seventeen mapped slots, with no variables or
 * expressions. The constructor hands sixteen views to the superclass, keeps slot 1 as rootLayout,
 * clears the tags of the two views found without an id and calls invalidateAll. Dirty state is
 * only the full-rebind bit: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.R;

public class ProfileBindingImpl extends ProfileBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids fill slots 2 to 16; slots 0 (refreshLayout) and 1 (rootLayout) have no entry and are
        // found without an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.secondDivider, 2);
        sViewsWithIds.put(R.id.avatarImage, 3);
        sViewsWithIds.put(R.id.photoImage, 4);
        sViewsWithIds.put(R.id.emailText, 5);
        sViewsWithIds.put(R.id.addressText, 6);
        sViewsWithIds.put(R.id.phoneText, 7);
        sViewsWithIds.put(R.id.profileContentLayout, 8);
        sViewsWithIds.put(R.id.secondRow, 9);
        sViewsWithIds.put(R.id.thirdRow, 10);
        sViewsWithIds.put(R.id.nameText, 11);
        sViewsWithIds.put(R.id.fourthRow, 12);
        sViewsWithIds.put(R.id.firstRow, 13);
        sViewsWithIds.put(R.id.firstPanel, 14);
        sViewsWithIds.put(R.id.firstDivider, 15);
        sViewsWithIds.put(R.id.secondPanel, 16);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots: the two unlisted views at 0 and 1 plus the fifteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters, not slot order: firstRow is slot 13, secondRow
        // 9, secondDivider 2. Check each index against sViewsWithIds, for example nameText is slot
        // 11 from R.id.nameText.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[9]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[16]
            , (View) bindings[15]
            , (View) bindings[2]
            , (LinearLayout) bindings[10]
            , (FenveriaTextView) bindings[11]
            , (LinearLayout) bindings[12]
            , (FenveriaTextView) bindings[5]
            , (ImageView) bindings[3]
            , (FenveriaTextView) bindings[7]
            , (FenveriaTextView) bindings[6]
            , (FenveriaImageView) bindings[4]
            , (LinearLayout) bindings[8]
            , (SwipeRefreshLayout) bindings[0]
            );
        // The LinearLayout in slot 1 is kept privately, while slot 0, the SwipeRefreshLayout, was
        // passed up as refreshLayout.
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // refreshLayout is also found without an id, so its tag is cleared too.
        this.refreshLayout.setTag(null);
        setRootTag(root);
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; hasPendingBindings stays false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
