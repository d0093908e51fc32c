/*
 * An abstract fragment that inflates a data-binding layout chosen by the subclass and wires the
 * layout's next and previous buttons to post page-change events on the default EventBus.
 * Subclasses supply the layout id and a FormCallbacks view model, and can run their own setup in
 * onViewBound once the buttons are wired. Challenge data is read through the context, and only
 * when that context implements ChallengeHost.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.model.events.ChangePageEvent;
import com.ralnoto.tracker.legacy.view.BlueCirclesView;

import challenge.ChallengeHost;
import challenge.ChallengeItem;
import challenge.FormCallbacks;

public abstract class BaseBindingFragment<T extends ViewDataBinding> extends Fragment {

    /**
     * Both buttons share this listener, which dispatches on the view id. Posting sticky lets a
     * subscriber that registers later still receive the latest page change. Clicks on any other id
     * do nothing.
     */
    protected View.OnClickListener clickListener = (v) -> {
        int i = v.getId();
        
        if (i == ResourceIds2.next_button) {
            EventBus.getDefault().postSticky(ChangePageEvent.NEXT);
        } else if (i == ResourceIds2.prev_button) {
            EventBus.getDefault().postSticky(ChangePageEvent.PREV);
        }
    };

    /**
     * Returns null when the fragment is detached or its context does not implement ChallengeHost,
     * so getHostData returns null in both cases.
     */
    private ChallengeHost getHostActivity() {
        Context c = getContext();
        if (c instanceof ChallengeHost) {
            return (ChallengeHost) c;
        }
        return null;
    }

    protected ChallengeItem getHostData() {
        ChallengeHost host = getHostActivity();
        return (host == null) ? null : host.getChallengeItem();
    }

    protected T binding;

    protected BlueCirclesView circlesView;

    protected View nextButton;
    protected View prevButton;

    public abstract FormCallbacks getViewModel();

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        
        binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false);

        // Both button lookups are dereferenced at once, so every layout returned by getLayoutResId
        // must contain next_button and prev_button, or inflation ends in a NullPointerException.
        nextButton = binding.getRoot().findViewById(ResourceIds2.next_button);
        nextButton.setOnClickListener(clickListener);

        prevButton = binding.getRoot().findViewById(ResourceIds2.prev_button);
        circlesView = (BlueCirclesView) binding.getRoot().findViewById(ResourceIds2.blue_circles);

        prevButton.setOnClickListener(clickListener);

        // Runs after the shared listener is attached, so an override here can replace either
        // button's listener.
        onViewBound(binding.getRoot());

        return binding.getRoot();
    }

    protected void onViewBound(View rootView) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
