/*
 * Lists step-goal earnings in a recycler supplied by BaseRecyclerFragment through getLayoutId and
 * createAdapter. The adapter and an ActivityPoints snapshot from PointsManager are kept in fields.
 * refresh rewrites the header text and replaces every adapter row with the snapshot's items. While
 * the fragment is registered with EventBus, each GoalsEvent reloads the snapshot and refreshes.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import activity.ActivityPoints;
import app.points.PointsManager;
import app.state.GoalsEvent;
import app.tracking.ui.EarningsAdapter;

import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;

import java.util.Collection;

public class GoalsRewardsDetailsFragment extends BaseRecyclerFragment {

    @BindView(5812)
    View rootHeader;
    private EarningsAdapter goalsAdapter;
    private ActivityPoints goalsStore;

    public static GoalsRewardsDetailsFragment newInstance() {
        Bundle args = new Bundle();
        GoalsRewardsDetailsFragment fragment = new GoalsRewardsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragmentGoalsRewardsDetails;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is kept in a field because refresh uses it, so createAdapter must have run
        // before the first refresh.
        goalsAdapter = new EarningsAdapter(604);
        // With the footer row hidden, the list shows only the earnings items.
        goalsAdapter.hideFooter();
        return goalsAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootHeader stays null until this bind, which must come before refresh reads it.
        ButterKnife.bind(this, view);
        // The snapshot is loaded before refresh, which reads goalsStore.
        loadStore();
        refresh();
    }

    private void loadStore() {
        goalsStore = PointsManager.getInstance().getActivityPoints();
    }

    public void onEventMainThread(GoalsEvent event) {
        // The sticky copy is removed so later subscribers do not receive it again.
        EventBus.getDefault().removeStickyEvent(event);
        loadStore();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is checked first because onResume can repeat without an onStop, and
        // EventBus rejects duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void refresh() {
        bindHeader();
        // Clearing before adding makes each refresh a full replacement, so repeated events never
        // duplicate rows.
        goalsAdapter.clearItems();
        goalsAdapter.addItems(getItems());
    }

    private Collection getItems() {
        return goalsStore.getAll();
    }

    private void bindHeader() {
        ((TextView) rootHeader.findViewById(ResourceIds2.title))
                .setText(getResources().getString(ResourceIds.stepGoal));
        ((TextView) rootHeader.findViewById(ResourceIds2.description))
                .setText(getResources().getString(ResourceIds.setYourStepGoal));
    }

}
