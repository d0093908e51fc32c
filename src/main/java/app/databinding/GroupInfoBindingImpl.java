/*
 * Binds a DBGroup into a group header by writing its about text into aboutText. setGroup, or
 * setVariable with BR.group, stores the group, sets bit 0 of mDirtyFlags and requests a rebind,
 * while invalidateAll sets bit 1. executeBindings takes and clears the flags under the lock, reads
 * the group's about text once and sets it when either bit is set. The other views are resolved and
 * exposed but never written here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.BR;
import res.R;

public class GroupInfoBindingImpl extends GroupInfoBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 and 1 have no id entry: the header root and aboutText are found without an id,
        // and the constructor clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iconFrame, 2);
        sViewsWithIds.put(R.id.secondIcon, 3);
        sViewsWithIds.put(R.id.firstIcon, 4);
        sViewsWithIds.put(R.id.groupAvatarImage, 5);
        sViewsWithIds.put(R.id.subtitleText, 6);
        sViewsWithIds.put(R.id.groupTitleText, 7);
    }
    // bit 0: group changed, bit 1: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public GroupInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GroupInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // groupAvatarImage (slot 5) is passed as avatarImage and groupTitleText (slot 7) as
        // titleText; superclass order differs from slot order.
        super(bindingComponent, root, 0
            , (FenveriaImageView) bindings[5]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[2]
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (FenveriaTextView) bindings[7]
            , (FenveriaTextView) bindings[1]
            , (FenveriaTextView) bindings[6]
            );
        // These two views are found without an id, so their mapping tags are cleared here.
        this.headerLayout.setTag(null);
        this.aboutText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-rebind bit, so the 0x3 test in executeBindings still writes
                // the about text after invalidateAll even if setGroup was never called.
                mDirtyFlags = 0x2L;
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
        // Any id other than BR.group leaves the binding unchanged and returns false; a value that
        // is not a DBGroup fails the cast with ClassCastException.
        if (BR.group == variableId) {
            setGroup((DBGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroup(@Nullable DBGroup Group) {
        this.group = Group;
        synchronized(this) {
            // Only bit 0 is added, so a pending full rebind in bit 1 is kept.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding's group property are notified before the rebind is requested.
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setGroup during the pass sets fresh bits
            // and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String groupAbout = null;
        // Reading the field once keeps the null check and the getter on the same group even if
        // setGroup runs meanwhile.
        com.ralnoto.tracker.legacy.model.db.DBGroup group = this.group;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null group leaves groupAbout null, so aboutText is given null text.
                if (group != null) {
                    // read group.about
                    groupAbout = group.getAbout();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aboutText, groupAbout);
        }
    }
}
