/*
 * Binds an intro pager screen: a ScrollView root with a ViewPager, a page indicator, a progress
 * bar and six text views. Two inputs drive it: showFirst picks the title string, and fadeAlpha
 * sets the opacity of all six text views. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings then reads the bits and updates only the properties that
 * depend on what changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.BindingVariables;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class PagerScreenBinding extends PagerScreenBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Only slots 7 to 11 are listed by id. Slots 1 to 6 are the text views that carry bound
        // expressions, and they are found through their binding tags.
        VIEW_IDS.put(ResourceIds2.pager_progress, 7);
        VIEW_IDS.put(ResourceIds2.footer_frame, 8);
        VIEW_IDS.put(ResourceIds2.view_pager, 9);
        VIEW_IDS.put(ResourceIds2.indicator, 10);
        VIEW_IDS.put(ResourceIds2.button_row, 11);
    }

    // views
    private final ScrollView mboundView0;

    // state
    private long mDirtyFlags = -1L;

    public PagerScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }

    private PagerScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FenveriaTextView) bindings[11], (FenveriaTextView) bindings[8], (FenveriaCirclePageIndicator) bindings[10], (ViewPager) bindings[9], (ProgressBar) bindings[7], (FenveriaTextView) bindings[1], (FenveriaTextView) bindings[2], (FenveriaTextView) bindings[5], (FenveriaTextView) bindings[6], (FenveriaTextView) bindings[3], (FenveriaTextView) bindings[4]);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.captionText.setTag(null);
        this.footerText.setTag(null);
        this.leftText.setTag(null);
        this.rightText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is full invalidation; 0x2 marks fadeAlpha changed and 0x4 marks showFirst
            // changed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.pageIndex == variableId) {
            // The casts unbox the wrapper objects, so a null or wrongly typed value throws here
            // rather than being ignored.
            setPageIndex((int) variable);
        } else if (BindingVariables.fadeAlpha == variableId) {
            setFadeAlpha((float) variable);
        } else if (BindingVariables.showFirst == variableId) {
            setShowFirst((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float fadeAlpha = this.fadeAlpha;
        // Copying the fields into locals means each input is read only once for the whole pass.
        boolean showFirst = this.showFirst;

        String titleTextAndroidStringWalkIntroFirstTitleTitleTextAndroidStringWalkIntroSecondTitlePagerTitleText = null;
        // The title is recomputed on 0x4 or 0x8. Example: setShowFirst(false) sets 0x4, so the
        // title switches to the second intro string. Because 0x4 & 0xa is zero, the alphas stay as
        // they are.
        if ((dirtyFlags & 0xcL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (showFirst) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            // the title depends on which intro page is shown
            titleTextAndroidStringWalkIntroFirstTitleTitleTextAndroidStringWalkIntroSecondTitlePagerTitleText = showFirst ? titleText.getResources().getString(ResourceIds.walk_intro_first_title) : titleText.getResources().getString(ResourceIds.walk_intro_second_title);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // View.setAlpha exists only from API 11, so older builds leave the opacity unchanged.
            if (getBuildSdkInt() >= 11) {
                titleText.setAlpha(fadeAlpha);
                subtitleText.setAlpha(fadeAlpha);
                leftText.setAlpha(fadeAlpha);
                rightText.setAlpha(fadeAlpha);
                footerText.setAlpha(fadeAlpha);
                // Alpha is applied only to the six text views; the pager, indicator and progress
                // bar keep their opacity.
                this.captionText.setAlpha(fadeAlpha);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleTextAndroidStringWalkIntroFirstTitleTitleTextAndroidStringWalkIntroSecondTitlePagerTitleText);
        }
    }

    public void setPageIndex(int PageIndex) {
        // Only stores the index. No dirty bit is set and no rebind is requested, and
        // executeBindings reads no page index.
        this.pageIndex = PageIndex;
    }

    @Override
    public void setFadeAlpha(float FadeAlpha) {
        // The field is written before the bit is set, so the scheduled pass reads the new value.
        this.fadeAlpha = FadeAlpha;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.fadeAlpha);
        super.requestRebind();
    }

    @Override
    public void setShowFirst(boolean showFirst) {
        // Bit 0x4 causes only the title to be rewritten; opacity is untouched.
        this.showFirst = showFirst;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.showFirst);
        super.requestRebind();
    }
}
