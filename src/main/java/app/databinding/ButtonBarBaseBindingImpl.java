/*
 * Binds a layout of fourteen views that has no binding expressions. The public constructor has
 * mapBindings fill a fourteen-slot array from the root. The private constructor hands slots 1 to
 * 13 to the base class, keeps slot 0 as the root layout and queues a first bind. Every method
 * reads and writes the dirty flags under the instance lock, and executeBindings only clears them,
 * so a rebind changes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.R;

/**
 * Binds the button-bar screens (service connection, Health Connect, Huawei Health): a LinearLayout
 * root holding the texts, frames, rows and five buttons. The connect, disconnect and sync buttons
 * carry the ids their screen's click handler tests (retryButton/connect_button/r1,
 * okButton/disconnect_button/p1, helpButton/sync_button/t1). No variables or expressions.
 */
public class ButtonBarBaseBindingImpl extends ButtonBarBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Several ids share one slot: okButton, disconnect_button and p1 all go to slot 1, as the
        // other pairs and triples do to slots 3 and 5, so each screen's layout fills that slot
        // with whichever of these ids it contains.
        sViewsWithIds.put(R.id.okButton, 1);
        sViewsWithIds.put(R.id.disconnect_button, 1);
        sViewsWithIds.put(R.id.p1, 1);
        sViewsWithIds.put(R.id.cancelButton, 2);
        sViewsWithIds.put(R.id.retryButton, 3);
        sViewsWithIds.put(R.id.connect_button, 3);
        sViewsWithIds.put(R.id.r1, 3);
        sViewsWithIds.put(R.id.skipButton, 4);
        sViewsWithIds.put(R.id.helpButton, 5);
        sViewsWithIds.put(R.id.sync_button, 5);
        sViewsWithIds.put(R.id.t1, 5);
        sViewsWithIds.put(R.id.messageText, 6);
        sViewsWithIds.put(R.id.actionRow, 7);
        sViewsWithIds.put(R.id.captionText, 8);
        sViewsWithIds.put(R.id.contentFrame, 9);
        sViewsWithIds.put(R.id.footerRow, 10);
        sViewsWithIds.put(R.id.bottomFrame, 11);
        sViewsWithIds.put(R.id.titleText, 12);
        sViewsWithIds.put(R.id.subtitleText, 13);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ButtonBarBaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 14 covers slots 0 to 13, so a new mapped slot needs this count raised as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ButtonBarBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FenveriaButton) bindings[1]
            , (FenveriaButton) bindings[2]
            , (FenveriaButton) bindings[3]
            , (FenveriaButton) bindings[4]
            , (FenveriaButton) bindings[5]
            , (FenveriaTextView) bindings[6]
            , (LinearLayout) bindings[7]
            , (FenveriaTextView) bindings[8]
            , (FrameLayout) bindings[9]
            , (LinearLayout) bindings[10]
            , (FrameLayout) bindings[11]
            , (FenveriaTextView) bindings[12]
            , (FenveriaTextView) bindings[13]
            );
        // Slot 0 is the root itself, which has no id of its own.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This call narrows the all-bits start value of mDirtyFlags to bit 0 and requests a
        // rebind, so hasPendingBindings is true until executeBindings first runs.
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
        // Any variable id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
