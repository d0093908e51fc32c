/*
 * Hosts a RecyclerView from a fixed layout, fills it with the adapter a subclass creates, and
 * watches that adapter so subclasses can show or hide an empty state. onViewCreated finds the
 * view, installs a linear layout manager, then setupAdapter registers the observer. onDestroyView
 * unregisters the observer from whichever adapter the RecyclerView holds at that point.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.utils.DialogHelper;

import app.adapters.ItemCounter;

import core.LayoutIds;
import core.ViewIds;

public abstract class BaseRecyclerFragment extends BaseFragment {

    public RecyclerView recyclerView;

    /**
     * A single observer per fragment, registered in setupAdapter and unregistered in
     * onDestroyView, so the adapter does not keep calling into a fragment whose view is gone.
     */
    private AdapterChangeObserver adapterObserver = new AdapterChangeObserver();

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_recycler;
    }

    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * The default reload only dismisses the shared progress dialog; subclasses add the actual
     * loading.
     */
    protected void reloadData() {
        DialogHelper.getInstance().dismissProgress();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Receives VISIBLE when the adapter has no real items and INVISIBLE otherwise.
     */
    protected void updateEmptyState(int visibility) {
        // by default do nothing
    }

    protected void showEmptyAction() {
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
    }

    /**
     * A null adapter is still set on the RecyclerView, which clears it, but the observer is only
     * attached to a non-null adapter.
     */
    protected void setupAdapter() {
        RecyclerView.Adapter adapter = createAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        recyclerView.setAdapter(adapter);
    }

    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reads the adapter back from the RecyclerView, so if another adapter was set later, that
        // is the one unregistered.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(ViewIds.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on item changes.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(getLayoutManager());

        setupAdapter();
    }

    private class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Example: 5 adapter items where an ItemCounter reports 1 gives 4 real items, so
            // updateEmptyState gets INVISIBLE; 1 item minus 1 gives 0 and VISIBLE.
            int count = adapter.getItemCount();

            if (adapter instanceof ItemCounter) {
                ItemCounter itemCounter = (ItemCounter) adapter;
                count -= itemCounter.count();
            }

            updateEmptyState(count == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Inserts and removes change the item count, so they re-run the empty check; changed and
         * moved ranges leave the count as it is.
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
