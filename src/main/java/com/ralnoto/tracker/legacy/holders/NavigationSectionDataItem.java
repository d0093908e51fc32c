/*
 * Describes one row of a navigation list and turns it into a View: a label resource, an optional
 * progress value with its maximum, a badge count, a style and a click handler. inflateView drives
 * the work: it calls inflateLayout to create and remember the root view, looks up the label,
 * progress bar, flag and badge views inside it, fills them, and then calls applyStyle, which needs
 * that root. The badge and root views found there stay in fields, so setBadgeCount and
 * setBadgeState can change the shown row later and leave views alone before inflation. Only the
 * label, style, progress values and the highlight and progress-visibility flags go into a Parcel;
 * the listener, badge count, layout choice and views do not.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.DrawableIds;
import app.core.LoadingHolder;
import app.core.MiscResourceIds;
import app.core.ResourceIdsText;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

public class NavigationSectionDataItem implements Parcelable {

    public static final Creator<NavigationSectionDataItem> CREATOR = new Creator<NavigationSectionDataItem>() {
        @Override
        public NavigationSectionDataItem createFromParcel(Parcel in) {
            return new NavigationSectionDataItem(in);
        }

        @Override
        public NavigationSectionDataItem[] newArray(int size) {
            return new NavigationSectionDataItem[size];
        }
    };

    private View.OnClickListener clickListener;
    private int labelResId;
    /**
     * -1 means no style was set; applyStyle then picks the highlighted or the default navigation
     * style.
     */
    private int styleResId = -1;
    private int maxProgress;
    private int progress;
    /**
     * Null means no count was ever set, and inflateView then leaves the badge view as the layout
     * made it.
     */
    private Integer badgeCount;

    /**
     * These three views are null until inflateLayout or inflateView runs, and afterwards point at
     * the most recently inflated row.
     */
    private TextView badgeView;
    private View badgeContainer;
    private View rootView;

    private boolean progressVisible = true;
    private boolean highlighted;
    private boolean customLayout = false;

    /**
     * Makes {@link #inflateLayout} use the custom layout.
     */
    public void useCustomLayout() {
        this.customLayout = true;
    }

    /**
     * Restores only the parceled fields, in writeToParcel's order; the listener and badge count
     * stay null and the default layout is used.
     */
    private NavigationSectionDataItem(Parcel in) {
        highlighted = in.readByte() != 0;
        labelResId = in.readInt();
        styleResId = in.readInt();
        maxProgress = in.readInt();
        progress = in.readInt();
        progressVisible = in.readByte() != 0;
        // Reads back and discards the null value writeToParcel writes last, so both sides consume
        // the same entries.
        in.readValue(NavigationSectionDataItem.class.getClassLoader());
    }

    public NavigationSectionDataItem() {

    }

    public NavigationSectionDataItem(int labelResId, boolean progressVisible, boolean highlighted) {
        this.labelResId = labelResId;
        this.progressVisible = progressVisible;
        this.highlighted = highlighted;
    }

    public NavigationSectionDataItem(int labelResId, boolean progressVisible, boolean highlighted, View.OnClickListener clickListener) {
        this.labelResId = labelResId;
        this.progressVisible = progressVisible;
        this.highlighted = highlighted;
        this.clickListener = clickListener;
    }

    /**
     * progressVisible keeps its default of true here.
     */
    public NavigationSectionDataItem(int labelResId, int progress, int maxProgress, View.OnClickListener clickListener) {
        this.labelResId = labelResId;
        this.progress = progress;
        this.maxProgress = maxProgress;
        this.clickListener = clickListener;
    }

    public NavigationSectionDataItem(int labelResId, int progress, int maxProgress, boolean progressVisible, View.OnClickListener clickListener) {
        this(labelResId, progress, maxProgress, clickListener);
        this.progressVisible = progressVisible;
    }

    /**
     * Passed as a callback to ViewUtils.applyTextStyle; it relies on rootView having been assigned
     * just before that call.
     */
    private void applyBackground(Integer bg) {
        rootView.setBackgroundResource(bg);
    }

    /**
     * Fixes the maximum at 1000 and truncates the progress, so 512.9f becomes 512 out of 1000; a
     * null progress throws a NullPointerException on intValue.
     */
    public static NavigationSectionDataItem create(
            int labelRes,
            Float progress,
            boolean visibleProgress,
            View.OnClickListener clickListener) {
        NavigationSectionDataItem item = new NavigationSectionDataItem();
        item.setLabelResId(labelRes);
        item.setMaxProgress(1000);
        item.setProgress(progress.intValue());
        item.setClickListener(clickListener);
        item.setProgressVisible(visibleProgress);
        return item;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Shows the badge container and hides the badge count, or hides the container
     * and shows the count again if there is one.
     */
    public void setBadgeState(boolean visible) {
        // Before inflation nothing changes; when hiding the container, a missing count or one of
        // zero or less leaves the count view as it was rather than hiding it.
        if (badgeContainer != null) {
            if (visible) {
                badgeContainer.setVisibility(View.VISIBLE);
                if (badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                }
            } else {
                badgeContainer.setVisibility(View.GONE);
                if (badgeView != null) {
                    if (badgeCount != null && badgeCount > 0) {
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns without effect before inflation, since rootView is still null then.
     */
    public void applyStyle() {
        View root = getRootView();
        if (root == null) {
            return;
        }
        int styleId = styleResId;
        if (styleId == -1) {
            //use default style
            if (isHighlighted()) {
                styleId = ResourceIdsText.navigationItemHighlighted;
            } else {
                styleId = ResourceIdsText.navigationItemDefault;
            }
        }
        TextView label;
        label = root.findViewById(LoadingHolder.label);
        ContextWrapper cw = new ContextWrapper(root.getContext());

        // Indexes 0, 1 and 2 read below follow the order of textColor, gravity and background in
        // this array; a missing gravity falls back to START and a missing background to the
        // default navigation item background.
        TypedArray a = cw
                .getTheme().obtainStyledAttributes(
                        styleId,
                        new int[]{
                                android.R.attr.textColor,
                                android.R.attr.gravity,
                                android.R.attr.background
                        });

        try {
            label.setTextColor(a.getColorStateList(0));
            label.setGravity(a.getInt(1, Gravity.START));
            root.setBackgroundResource(a.getResourceId(2, DrawableIds.navigationItemBackground));
        } catch (Exception e) {
            Logger2.logException(e);
            root.setBackground(ContextCompat.getDrawable(root.getContext(), DrawableIds.navigationItemBackground));
        } finally {
            a.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // inflate custom or default layout
        View item = inflateLayout(inflater, parent);

        TextView label;
        STTextProgressBar progressBar;

        RelativeLayout contentLayout = item.findViewById(LoadingHolder.contentLayout);
        label = item.findViewById(LoadingHolder.label);
        progressBar = item.findViewById(LoadingHolder.progressBar);
        View flag = item.findViewById(LoadingHolder.flag);
        badgeView = item.findViewById(app.core.LoadingHolder.badgeCount);
        badgeContainer = item.findViewById(app.core.LoadingHolder.badgeContainer);

        label.setText(getLabelResId());

        // The view id is the label resource id, so two items with the same label get the same view
        // id.
        item.setId(getLabelResId());

        // A positive count shows the number; zero or a negative count hides it, so badgeView must
        // exist in the inflated layout whenever a count was set.
        if (badgeCount != null) {
            if (badgeCount > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(badgeCount));
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        //setup progress bar and style
        progressBar.setMax(getMaxProgress());
        int prog = getProgress();

        progressBar.setProgress(prog);
        //auto set progress values based on the progress
        if (isProgressVisible()) {
            progressBar.setText(String.valueOf(prog));
        }

        // Runs after inflateLayout has set rootView; the background it sets replaces the one
        // applyTextStyle set for the default layout.
        applyStyle();

        progressBar.setVisibility(isProgressVisible() ? View.VISIBLE : View.GONE);
        flag.setVisibility(View.GONE);
        item.setOnClickListener(getClickListener());
        return item;
    }

    public int getProgress() {
        return progress;
    }

    public View getRootView() {
        return rootView;
    }

    public View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
        // The custom layout is used as inflated; only the default layout gets text and background
        // styling from ViewUtils.applyTextStyle.
        if (customLayout) {
            rootView = inflater.inflate(MiscResourceIds.navigationItemCustom, parent, false);
        } else {
            rootView = inflater.inflate(MiscResourceIds.navigationItem, parent, false);

            TextView label = rootView.findViewById(app.core.LoadingHolder.label);
            TextView badgeItemCount = rootView.findViewById(LoadingHolder.badgeCount);

            ViewUtils.applyTextStyle(
                    rootView.getContext(),
                    label,
                    badgeItemCount,
                    null,
                    null,
                    this::applyBackground,
                    badgeItemCount::setBackgroundResource
            );
        }
        return rootView;
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Example: after inflation, setBadgeCount(3) hides the container and shows "3" in the badge
     * view, while setBadgeCount(0), or any count without a badge container, hides the badge view.
     * Before inflation only the value is stored, for inflateView to show.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;

        if (badgeView != null) {
            if (badgeContainer != null && this.badgeCount > 0) {
                badgeContainer.setVisibility(View.GONE);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(this.badgeCount));
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; the two booleans are stored as 1 or 0
        // and read back with readByte.
        dest.writeInt((byte) (highlighted ? 1 : 0));
        dest.writeInt(labelResId);
        dest.writeInt(styleResId);
        dest.writeInt(maxProgress);
        dest.writeInt(progress);
        dest.writeInt((byte) (progressVisible ? 1 : 0));
        dest.writeValue(null);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgressVisible(boolean visibleProgress) {
        this.progressVisible = visibleProgress;
    }

    public void setStyleResId(int styleResId) {
        this.styleResId = styleResId;
    }
}
