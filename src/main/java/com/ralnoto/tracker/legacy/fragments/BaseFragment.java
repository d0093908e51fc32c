package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the legacy fragments: onCreateView inflates the layout the subclass names, and refresh
 * reloads the content (subclasses that load data override it).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The layout onCreateView inflates; by default the one getLayoutResource names.
     */
    @LayoutRes
    protected int getLayoutId() {
        return getLayoutResource();
    }

    /**
     * Same as getLayoutId, for subclasses that name their layout here. 0 means no layout.
     */
    @LayoutRes
    protected int getLayoutResource() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Reloads what the fragment shows. Does nothing here.
     */
    public void refresh() {
    }

    /**
     * Shows the title in the hosting activity's action bar, or as the activity title when it has
     * none.
     */
    protected void setToolbarTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    /**
     * Shows the string resource as the screen title.
     */
    protected void setScreenTitle(int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    protected void setTitle(int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    protected void setTitle(String title) {
        setToolbarTitle(title);
    }
}
