/*
 * Abstract dashboard tile bound to one DashboardItem, showing a title, a value or placeholder, an
 * activity icon and an action button. Subclasses supply getDisposable, whose work reports results
 * through postValue or postDefaultValue. refresh adds that Disposable to a CompositeDisposable,
 * and reset disposes it and removes any posted update that has not run yet. Only the four-argument
 * constructor inflates and binds the views, so methods that touch them require a card built that
 * way.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executors;

import app.challenges.list.DashboardItem;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public abstract class DashboardCard extends RelativeLayout {
    /**
     * One four-thread pool shared by every card instance and its subclasses.
     */
    protected static Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(4));
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DashboardItem model;
    private TextView titleView;
    private ImageView actionButton;
    private ImageView iconView;
    private View placeholderView;
    private TextView valueView;
    /**
     * Held as fields so each bind reuses the same listener instances.
     */
    private OnClickListener rootClickListener = this::onRootClicked;
    private OnClickListener actionClickListener = this::onActionClicked;
    private CardActionListener listener;
    private ActivityTypeIconView activityIconView;
    private boolean active;
    private boolean dimmed;
    /**
     * The last update posted by postValue or postDefaultValue, kept so reset can remove it before
     * it runs.
     */
    private Runnable pendingRunnable;

    public DashboardCard(Context context) {
        this(context, null);
    }

    public DashboardCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DashboardCard(Context context, DashboardItem model, CardActionListener listener,
                         @StringRes int iconCodeRes) {
        this(context);
        this.model = model;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutResId is called during superclass construction, so an override runs before its
        // own class's fields are initialised.
        View layout = inflater.inflate(getLayoutResId(), this, true);
        bindViews(layout);
        activityIconView.setIconCodeWithDefaultTypefaceFallback(getResources().getString(iconCodeRes));
    }

    @LayoutRes
    protected int getLayoutResId() {
        return MiscResourceIds.dashboard_card;
    }

    /**
     * Called on every refresh, including the one bindViews makes during construction, so
     * implementations run before subclass fields are initialised.
     */
    protected abstract Disposable getDisposable();

    private void dimContent() {
        titleView.setAlpha(0.4f);
        valueView.setAlpha(0.4f);
    }

    private void restoreContent() {
        titleView.setAlpha(1f);
        valueView.setAlpha(1f);
    }

    /**
     * When dimmed, this restores full alpha on the title and value; otherwise it only hides the
     * placeholder.
     */
    private void updateState() {
        if (dimmed) {
            restoreContent();
        } else {
            hidePlaceholder();
        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(ResourceIds2.title);
        iconView = view.findViewById(ResourceIds2.icon);
        placeholderView = view.findViewById(ResourceIds2.placeholder);
        valueView = view.findViewById(ResourceIds2.card_value);
        actionButton = view.findViewById(ResourceIds2.action_button);
        activityIconView = view.findViewById(ResourceIds2.activity_icon);

        // Relies on the constructor assigning model before calling bindViews.
        setTitle(model.getTitle(getContext()));
        setActive(false);
        // Starts the first load: the placeholder is shown and a subscription from getDisposable is
        // added.
        refresh(false);
        actionButton.setOnClickListener(actionClickListener);
        // During construction the card has no parent, so getRootView returns the card itself and
        // the listener is set on it.
        getRootView().setOnClickListener(rootClickListener);
    }

    private void onRootClicked(View view) {
        // Taps on the card body do nothing while it is active.
        if (!active) {
            onInactiveClick();
        }
    }

    protected abstract void onInactiveClick();

    private void onActionClicked(View view) {
        listener.onCardAction(model);
    }

    private void showDefaultValue() {
        setValue(getContext().getResources().getString(ResourceIds.default_value));
    }

    private void showValue(String value) {
        setValue(value);
    }

    /**
     * true lowers the title and value to 0.4 alpha and keeps the current content. false cancels
     * pending work through reset and shows the placeholder.
     */
    private void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        if (dimmed) {
            dimContent();
        } else {
            reset();
            showPlaceholder();
        }
    }

    /**
     * The steps run in order: adjust state, hide the value and placeholder, dispose the
     * subscriptions, then drop the queued update so a stale value cannot appear afterwards.
     */
    public void reset() {
        updateState();
        hideContent();
        disposables.clear();
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;
    }

    /**
     * refresh(false) goes through reset and then showPlaceholder before subscribing again.
     * refresh(true) skips reset, so the earlier subscription stays in disposables alongside the
     * new one.
     */
    public void refresh(boolean dimmed) {
        setDimmed(dimmed);
        disposables.add(getDisposable());
    }

    public void hidePlaceholder() {
        placeholderView.setVisibility(INVISIBLE);
    }

    public void showPlaceholder() {
        valueView.setVisibility(INVISIBLE);
        placeholderView.setVisibility(VISIBLE);
    }

    public void setValue(@Nullable String value) {
        placeholderView.setVisibility(INVISIBLE);
        // Null or empty text leaves both the value and the placeholder invisible.
        if (TextUtils.isEmpty(value)) {
            valueView.setVisibility(INVISIBLE);
            return;
        }

        valueView.setVisibility(VISIBLE);
        valueView.setText(value);
    }

    public void hideContent() {
        placeholderView.setVisibility(INVISIBLE);
        valueView.setVisibility(INVISIBLE);
    }

    protected void postDefaultValue() {
        // The same runnable instance is stored and posted, which lets reset remove it. updateState
        // runs at once on the calling thread, while the value itself is set when the posted
        // runnable runs.
        post(pendingRunnable = this::showDefaultValue);
        updateState();
    }

    protected void postValue(String value) {
        post(pendingRunnable = () -> showValue(value));
        updateState();
    }

    public void setTitle(@Nullable String title) {
        this.titleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        this.titleView.setText(resId);
    }

    public void setActive(boolean active) {
        // Passes the inverse of active to the fade helper for the action button's drawable.
        ViewUtils.animateFade(actionButton.getDrawable(), !active);
        actionButton.setVisibility(active ? VISIBLE : GONE);
        activityIconView.setVisibility(active ? INVISIBLE : VISIBLE);

        Drawable drawable = iconView.getDrawable();

        // The icon fades only when the state changes. Otherwise its alpha is set directly: 255
        // when inactive, 0 when active. For example, the first setActive(false) from bindViews
        // finds active already false and sets 255 with no animation.
        if (this.active != active) {
            ViewUtils.animateFade(drawable, active);
        } else {
            drawable.setAlpha(!active ? 255 : 0);
        }

        iconView.setImageDrawable(drawable);
        // Assigned last so the comparison above sees the previous state.
        this.active = active;
    }
}
