package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import java.util.HashSet;
import java.util.Set;

/**
 * One page of the onboarding (greeting) pager: a view built from its layout (createView, called
 * once from the constructor). The pager tells it when it is selected and deselected, asks it to
 * save its answers when the user goes on, to forget them when the user skips it ("not now"), and
 * to release its views when the screen goes away. interacted holds the inputs the user has touched
 * (each once), which decides whether the page may be left.
 */
public abstract class GreetingPage extends FrameLayout {

    protected final Set<Object> interacted = new HashSet<>();

    public GreetingPage(Context context) {
        super(context);
        createView();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /** Inflates the page's layout into the page and returns the inflated view. */
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
    }

    /** The page became the current page. */
    public void onSelected() {
    }

    /** The page stopped being the current page. */
    public void onDeselected() {
    }

    /** The user goes on from this page: its answers are stored. */
    public void save() {
    }

    /** The user skipped this page: what was touched on it is forgotten. */
    public void detach() {
        interacted.clear();
    }

    /** The screen goes away: the page drops its views. */
    public void release() {
        removeAllViews();
    }
}
