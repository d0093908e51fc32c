/*
 * Abstract navigation row with a title, a value text and a progress view. Loading shows the
 * progress view, and each value setter hides it again and then either shows the value or hides the
 * value text when there is nothing to show. The constructor inflates the layout, binds the three
 * views and applies an optional title string from the styled attributes. Subclasses supply
 * loadValue and reloadValue and may swap the layout through getLayoutResId.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.StyleableIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public abstract class NavigationItemWithValue extends RelativeLayout {

    private static final @DrawableRes int DEFAULT_VALUE_BACKGROUND = DrawableIds.S0;

    /**
     * This is applied each time setValue or setValueIfNotZero shows a value, so a background set
     * earlier survives later updates.
     */
    @DrawableRes
    private int valueBackgroundResId = DEFAULT_VALUE_BACKGROUND;

    @BindView(ResourceIds2.Bi)
    TextView mTitleTextView;
    @BindView(ResourceIds2.il)
    TextView mValueTextView;
    @BindView(ResourceIds2.Tc)
    View mProgressbar;

    public NavigationItemWithValue(final Context context) {
        this(context, null);
    }

    public NavigationItemWithValue(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItemWithValue(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutResId is called from the constructor, before subclass fields are initialized,
        // so overrides must not depend on those fields.
        final View rootView = inflater.inflate(this.getLayoutResId(), this, true);
        // Binding comes before reading the attributes because setTitle below needs mTitleTextView.
        ButterKnife.bind(this, rootView);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Y3);
        if (typedArray != null) {
            final int resourceId = typedArray.getResourceId(StyleableIds.Z3, 0);
            // A missing title attribute yields 0 and leaves the title unchanged.
            if (resourceId > 0) {
                this.setTitle(context.getResources().getString(resourceId));
            }
            typedArray.recycle();
        }
    }

    public abstract void loadValue();

    /**
     * The value is hidden as well, leaving neither the value nor the progress view visible.
     */
    public void hideLoading() {
        this.mProgressbar.setVisibility(GONE);
        this.mValueTextView.setVisibility(GONE);
    }

    public abstract void reloadValue();

    public void showLoading() {
        this.mValueTextView.setVisibility(GONE);
        this.mProgressbar.setVisibility(VISIBLE);
    }

    public int getIntValue() {
        int result = 0;
        try {
            // Returns 0 for text that is not an integer. For example, "12" gives 12, while "" or
            // "12 km" throws NumberFormatException, which is logged.
            result = Integer.parseInt(this.mValueTextView.getText().toString());
        } catch (NumberFormatException e) {
            Logger2.logException(e);
        }
        return result;
    }

    @LayoutRes
    protected int getLayoutResId() {
        return MiscResourceIds.r3;
    }

    public View getProgressbar() {
        return this.mProgressbar;
    }

    public TextView getTitleTextView() {
        return this.mTitleTextView;
    }

    public TextView getValueTextView() {
        return this.mValueTextView;
    }

    public void setSafeValueIfNotZero(final @Nullable Integer value) {
        // The value goes through CommonUtils.intOrDefault with a default of 0, and a resulting 0
        // hides the value text.
        this.setValueIfNotZero(CommonUtils.intOrDefault(value, 0));
    }

    public void setTitle(@Nullable final String title) {
        this.mTitleTextView.setText(title);
    }

    public void setTitle(@StringRes final int title) {
        this.mTitleTextView.setText(title);
    }

    public void setValue(final @Nullable String value) {
        // The progress view is hidden on every call. Null or empty text hides the value too;
        // otherwise the text is shown with the stored background.
        this.mProgressbar.setVisibility(GONE);
        if (TextUtils.isEmpty(value)) {
            this.mValueTextView.setVisibility(GONE);
        } else {
            this.mValueTextView.setVisibility(VISIBLE);
            this.mValueTextView.setText(value);
            this.mValueTextView.setBackgroundResource(this.valueBackgroundResId);
        }
    }

    public void setValueBackgroundResource(@DrawableRes final int backgroundResId) {
        // Stored before it is applied, so later value updates reuse it.
        this.valueBackgroundResId = backgroundResId;
        this.mValueTextView.setBackgroundResource(backgroundResId);
    }

    public void setValueIfNotZero(int value) {
        this.mProgressbar.setVisibility(GONE);
        // Only zero hides the value. Negative values are shown, so -3 displays as "-3".
        if (value == 0) {
            this.mValueTextView.setVisibility(GONE);
        } else {
            this.mValueTextView.setVisibility(VISIBLE);
            this.mValueTextView.setText(Integer.toString(value));
            this.mValueTextView.setBackgroundResource(this.valueBackgroundResId);
        }
    }

    public void setValueTextColor(int color) {
        this.mValueTextView.setTextColor(color);
    }
}
