/*
 * A dashboard stats tab that hosts two child fragments: a UserHeaderFragment in score_container
 * and a ComparisonChartFragment in list_container. Swipe-to-refresh starts disabled until
 * enableRefresh is called. A swipe reloads the list and posts a sticky RefreshEvent, while the
 * refresh menu item only reloads the list.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import listeners.PullToRefreshHost;

public class StatsTabFragment extends BaseDashboardFragment implements PullToRefreshHost {
    protected ComparisonChartFragment listFragment;
    private SwipeRefreshLayout refreshLayout;
    private UserHeaderFragment contentFragment;
    private TextView headerText;

    /**
     * After recreation the restored header is kept and reused as contentFragment.
     */
    private void initChildFragment() {
        // If there is no restored header, a new one is created with
        // newConditionalEditInstance(true) and placed with replace.
        Fragment startFragment = getChildFragmentManager().findFragmentById(ResourceIds2.score_container);
        if (startFragment != null && startFragment instanceof UserHeaderFragment) {
            contentFragment = (UserHeaderFragment) startFragment;
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        contentFragment = UserHeaderFragment.newConditionalEditInstance(true);
        Fragment root = contentFragment;
        FragmentTransactions.commitSafely(ft.replace(ResourceIds2.score_container, root));
    }

    /**
     * The swipe path. The sticky RefreshEvent stays on the bus, so subscribers that register later
     * also receive it.
     */
    private void refreshList() {
        listFragment.refresh();
        EventBus.getDefault().postSticky(new RefreshEvent());
    }

    @Override
    public List<Fragment> getFragments() {
        // Lists only the comparison list fragment; the header is exposed separately through
        // getScoreFragment.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        return fragments;
    }

    @Override
    public UserHeaderFragment getScoreFragment() {
        return contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(MiscResourceIds.fragment_stats_tab, container, false);
        setHasOptionsMenu(true);

        headerText = (TextView) v.findViewById(ResourceIds2.header_text);
        headerText.setText(getActivity().getString(ResourceIds.stats_header_title));
        // Unlike the header, the list fragment is created again on every onCreateView and replaces
        // whatever occupies list_container. It gets the current visibility hint before it is
        // committed.
        listFragment = ComparisonChartFragment.newInstance();
        listFragment.setUserVisibleHint(getUserVisibleHint());
        initChildFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds2.list_container, listFragment);
        FragmentTransactions.commitSafely(fragmentTransaction);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ResourceIds2.refresh_menu_item) {
            listFragment.refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes the menu contains both items; the first is hidden and the second shown each time
        // the menu is prepared.
        MenuItem item = menu.findItem(ResourceIds2.hidden_menu_item);
        item.setVisible(false);

        item = menu.findItem(ResourceIds2.shown_menu_item);
        item.setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the header's sections on every resume. contentFragment is null only before the
        // first onCreateView.
        if (contentFragment != null)
            contentFragment.setSectionsVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout calls refreshList on a swipe but starts disabled. stopRefreshing and
        // enableRefresh use refreshLayout without a null check, so they need this setup to have
        // returned a layout.
        refreshLayout = SwipeRefreshUtils.setupSwipeRefresh(view, this::refreshList);
        if (refreshLayout != null)
            refreshLayout.setEnabled(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the hint to the list fragment once onCreateView has created it; earlier calls
        // are applied when that fragment is built.
        if (listFragment != null) {
            listFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void enableRefresh() {
        refreshLayout.setEnabled(true);
    }

}
