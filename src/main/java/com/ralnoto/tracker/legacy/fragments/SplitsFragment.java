/*
 * Shows a list of splits in a recycler with sticky headers, taking the list from the fragment
 * arguments. newInstance stores the list under the key "split_list_tag". Once the view exists,
 * onViewCreated switches to the loading state and, if that key is present, hands the list to
 * onSplitsLoaded. onSplitsLoaded either shows a no-splits message or passes the list to the
 * adapter. The progress bar and error text are bound by ButterKnife in onCreateView and released
 * in onDestroyView, so they are set only between those two calls.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.SplitListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.MiscResourceIds;
import core.R2;
import app.core.ResourceIds;

import app.decoration.ContextItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class SplitsFragment extends BaseRecyclerFragment {

    @BindView(R2.id.pb_loading_splits)
    ProgressBar mProgressBar;
    @BindView(R2.id.tv_error_splits)
    TextView mErrorTextView;

    /**
     * Created in createAdapter and used by replaceSplits, so splits can be replaced only after the
     * adapter exists.
     */
    private SplitListAdapter adapter;
    private Unbinder unbinder;

    /**
     * The list is stored with putParcelableArrayList, so its elements must be Parcelable;
     * onViewCreated reads it back under the same key.
     */
    public static SplitsFragment newInstance(ArrayList splits) {
        Bundle args = new Bundle();
        SplitsFragment fragment = new SplitsFragment();
        args.putParcelableArrayList("split_list_tag", splits);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the recycler, progress bar and error text together, so all three must be set when this
     * runs.
     */
    private void showError(String error) {
        ErrorUtils.showTextAndHideViews(getRecyclerView(), mProgressBar, mErrorTextView, error);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_chart_holder;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The sticky header decoration below is given this same adapter, so headers are drawn from
        // the adapter that holds the rows.
        adapter = new SplitListAdapter(getActivity(), ResourceIds.splits_label);
        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void showContent() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
        if (mErrorTextView != null) {
            mErrorTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Calls showContent first, so both outcomes start from the visible-list state. A null or empty
     * list then swaps to the no-splits message through showError; a non-empty one replaces the
     * adapter's rows.
     */
    public void onSplitsLoaded(ArrayList splitList) {
        showContent();
        if (CommonUtils.isNullOrEmptyCollection(splitList)) {
            showError(getString(ResourceIds.no_splits_available));
        } else {
            replaceSplits(splitList);
        }
    }

    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void replaceSplits(List splits) {
        adapter.replaceSplits(splits);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the root returned by the superclass, so the bound views must be inside
        // that layout.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which sets mProgressBar and mErrorTextView back to
        // null.
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading state first; if the arguments don't carry the list, the fragment stays
        // in that state.
        showLoading();
        if (getArguments() != null && getArguments().containsKey("split_list_tag")) {
            ArrayList splits = getArguments().getParcelableArrayList("split_list_tag");
            onSplitsLoaded(splits);
        }
    }
}
