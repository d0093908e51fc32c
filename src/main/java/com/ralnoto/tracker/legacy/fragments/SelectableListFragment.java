/*
 * Shows history items in a list with progress, empty and message states, and lets the user pick
 * rows for deletion. The first tap on the delete action enters selection mode, hides the parent's
 * tabs and fetches a total count. The second tap hands the selected rows to the subclass's
 * deleteItems, unless no counted entry would remain. The loading flag and the stored error let
 * state set before the view exists be applied later in onViewCreated and onResume. The selector's
 * state is saved and restored across recreation, and an active selection reopens selection mode.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BodyTableAdapter;
import app.async.AndroidSchedulers;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import io.reactivex.disposables.Disposable;
import app.network3.ApiClient;
import io.reactivex.observers.DisposableObserver;
import app.selection.RowSelector;

import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.PagingModeViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SelectableListFragment extends BaseRecyclerFragment {

    /**
     * This is the list given to the adapter; subclasses fill it through addItems or replaceItems.
     */
    private List           items;
    private Throwable error;
    /**
     * Stays null until the count request emits a non-null count; while it is null, the second tap
     * on delete deletes nothing.
     */
    private Integer      totalCount;
    private Disposable   countDisposable;
    /**
     * Kept so that views created later show the right state.
     */
    private boolean      loading;
    private RowSelector multiSelector;
    private View           emptyView;
    ProgressBar progressBar;
    TextView  messageView;

    public SelectableListFragment() {
        multiSelector = new RowSelector();
        items = new ArrayList();
    }

    /**
     * Counts holders whose getType equals itemType; every element must be a HistoryItem, or the
     * cast throws.
     */
    private int countOfType(List items, int itemType) {
        int count = 0;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            HistoryItem holder = (HistoryItem) iter.next();
            if (holder.getType() == itemType) count++;
        }

        return count;
    }

    /**
     * Cancels any earlier request so that only one count fetch is live. The work runs on the API
     * client's scheduler and results arrive on the main thread. A null count or an error leaves
     * totalCount at its previous value.
     */
    private Disposable loadTotalCount() {
        if (countDisposable != null) countDisposable.dispose();
        countDisposable = HealthDataService2.getInstance().fetchCounts()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Count>() {
                    @Override
                    public void onNext(Count count) {
                        if (count == null || count.getCount() == null) return;
                        totalCount = count.getCount();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return countDisposable;
    }

    /**
     * True when at least one item allows deletion; an empty list gives false, which hides the
     * delete action.
     */
    private boolean hasDeletableItems() {
        if (items.isEmpty()) return false;
        boolean result = false;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            HistoryItem item = (HistoryItem) iter.next();
            result |= item.isAllowsDelete();
        }

        return result;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Error display: hides the list, the empty view and the spinner, and clears the loading flag.
     */
    private void showMessage(String message) {
        loading = false;
        getRecyclerView().setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (!messageView.isShown()) messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Returns early before onViewCreated has found the views. While loading, the empty view stays
     * hidden; otherwise it shows only when the adapter has zero items, and the message is hidden.
     */
    private void updateEmptyState() {
        boolean isEmpty;
        if (emptyView == null) return;
        if (loading) {
            emptyView.setVisibility(View.GONE);
        } else {
            isEmpty = recyclerView != null
                    && recyclerView.getAdapter() != null
                    && recyclerView.getAdapter().getItemCount() == 0;

            emptyView.setVisibility((!isEmpty) ? View.GONE : View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the empty view in step with the adapter on inserts, removals and full data changes.
     */
    private RecyclerView.AdapterDataObserver adapterObserver2 = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onChanged() {
            updateEmptyState();
        }
    };

    protected int getLayoutId() {
        return MiscResourceIds.fragment_selectable_list;
    }

    /**
     * Registers the observer that onDestroy unregisters, and adds sticky headers taken from the
     * same adapter.
     */
    protected RecyclerView.Adapter createAdapter() {
        BodyTableAdapter adapter = new BodyTableAdapter(getMultiSelector(), items);
        adapter.registerAdapterDataObserver(adapterObserver2);
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    /**
     * Appends the new items. When the fragment is not visible the notify is skipped, and onResume
     * refreshes the adapter instead.
     */
    public void addItems(List items) {
        this.items.addAll(items);
        if (isVisible()) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    protected abstract void deleteItems(List<HistoryItem> items);

    public RowSelector getMultiSelector() {
        return multiSelector;
    }

    /**
     * Positions are checked from last to first, so the result lists selected items in reverse list
     * order. The selector is queried by position with id 0.
     */
    public List getSelectedItems() {
        List result = new ArrayList();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getMultiSelector().isSelected(i, 0L)) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /**
     * The error is kept so that onResume shows the message again if the fragment is not visible
     * now; replaceItems clears it.
     */
    protected void showError(Throwable error) {
        this.error = error;
        if (isVisible()) {
            showMessage(getString(ResourceIds.error_general_text));
        }
        loading = false;
    }

    /**
     * Changes views only when visible; otherwise onViewCreated calls this again once the views
     * exist and loading is false.
     */
    public void showContent() {
        loading = false;
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            updateEmptyState();
            messageView.setVisibility(View.GONE);
            updateEmptyState();
        }
    }

    /**
     * True when any holder links to a next item.
     */
    protected boolean hasFlaggedItems(List items) {
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            HistoryItem holder = (HistoryItem) iter.next();
            if (holder.hasNext()) return true;
        }
        return false;
    }

    /**
     * Tests the holder's linked next item, not the holder itself.
     */
    protected boolean isListed(HistoryItem holder, List items) {
        return items.contains(holder.getNext());
    }

    /**
     * Needs the grandparent fragment to be a TabbedFragment2, or the cast throws. While
     * selecting, the tabs are hidden and paging is locked.
     */
    protected void setSelectionMode(boolean state) {
        TabbedFragment2 parentFragment = (TabbedFragment2) getParentFragment().getParentFragment();
        parentFragment.getSlidingTabLayout().setVisibility(state ? View.GONE : View.VISIBLE);
        PagingModeViewPager viewPager = (PagingModeViewPager) parentFragment.getViewPager();
        viewPager.setPagingEnabled(!state);
    }

    /**
     * A linked next item is removed together with the holder.
     */
    public void removeItem(HistoryItem item) {
        if (item.hasNext()) items.remove(item.getNext());
        items.remove(item);
        if (isVisible()) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Also clears the error, so onResume shows the list instead of the message.
     */
    public void replaceItems(List items) {
        this.items.clear();
        error = null;
        addItems(items);
    }

    /**
     * Sets the flag even when the fragment is not visible, so onViewCreated brings the spinner
     * back.
     */
    public void showLoading() {
        loading = true;
        if (isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the selection before calling super. If a selection was active, the tabs are hidden
     * and the count is fetched again, matching the first tap on delete.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (multiSelector != null) {
            if (savedInstanceState != null) {
                multiSelector.restoreState(savedInstanceState.getBundle("bundle_key_multiselector"));
            }

            if (multiSelector.isActive()) {
                getRecyclerView().getAdapter().notifyDataSetChanged();
                setSelectionMode(true);
                loadTotalCount();
                getActivity().invalidateOptionsMenu();
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Copies the parent's options-menu setting, so this child adds menu items only when the parent
     * does.
     */
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        if (getParentFragment() != null) {
            setHasOptionsMenu(getParentFragment().hasOptionsMenu());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Undoes the registration made in createAdapter and stops any pending count request.
     */
    public void onDestroy() {
        recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver2);
        if (countDisposable != null) countDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Handles a two-step delete. Example: with totalCount 5, selecting three rows of type 6 gives
     * 5 - 3 = 2, so they are deleted; with totalCount 3 the result is 0 and the dialog is shown
     * instead. Every second tap leaves selection mode, including an empty selection or a missing
     * count, where nothing is deleted.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.menu_delete) {
            if (!multiSelector.isActive()) {
                getRecyclerView().getAdapter().notifyDataSetChanged();
                setSelectionMode(true);
                loadTotalCount();
                multiSelector.setSelectable(true);
                getActivity().invalidateOptionsMenu();
                return true;
            }

            List selected = getSelectedItems();
            if (!selected.isEmpty() && totalCount != null) {
                // deleting is refused when no counted entry would remain
                int sharedCount = totalCount - countOfType(selected, 6);
                if (sharedCount < 1) {
                    DialogHelper.getInstance().showMessageWithListener(
                            this.getActivity(),
                            "",
                            getString(ResourceIds.delete_last_item),
                            (dialog, which) -> dismissDialog(dialog, which)
                    );
                } else {
                    deleteItems(selected);
                    multiSelector.clear();
                }
            }

            setSelectionMode(false);
            multiSelector.setSelectable(false);
            recyclerView.getAdapter().notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
            return true;
        }

        return false;
    }

    /**
     * Selection mode hides the list actions and always shows delete. Flag 1 is
     * SHOW_AS_ACTION_IF_ROOM and 0 is SHOW_AS_ACTION_NEVER, so delete moves into the action bar
     * while selecting.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(ResourceIds2.menu_always_hidden).setVisible(false);
        menu.findItem(ResourceIds2.menu_list_action).setVisible(!multiSelector.isActive());
        menu.findItem(ResourceIds2.menu_list_secondary_action).setVisible(!multiSelector.isActive());
        menu.findItem(ResourceIds2.menu_list_extra_action).setVisible(!multiSelector.isActive());
        menu.findItem(ResourceIds2.menu_list_more_action).setVisible(!multiSelector.isActive());
        if (!multiSelector.isActive()) {
            menu.findItem(ResourceIds2.menu_delete).setVisible(hasDeletableItems());
            menu.findItem(ResourceIds2.menu_delete).setShowAsActionFlags(0);
        } else {
            menu.findItem(ResourceIds2.menu_delete).setVisible(true);
            menu.findItem(ResourceIds2.menu_delete).setShowAsActionFlags(1);
        }
    }

    /**
     * A stored error is shown again; otherwise the adapter is refreshed to pick up changes made
     * while the fragment was not visible.
     */
    public void onResume() {
        super.onResume();
        if (error != null) {
            showMessage(getString(ResourceIds.error_general_text));
        } else {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * This key must match the one read in onActivityCreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("bundle_key_multiselector", multiSelector.saveState());
        super.onSaveInstanceState(outState);
    }

    /**
     * The views must be found before the state is applied, because showLoading and showContent use
     * them.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(ResourceIds2.progress_spinner);
        messageView = (TextView) view.findViewById(ResourceIds2.error_message);
        emptyView = view.findViewById(ResourceIds2.empty_view);

        if (loading) {
            showLoading();
        } else {
            showContent();
        }
    }

}
