/*
 * Lists this week's earnings in two sections, activities and sleep, each with its own header texts
 * and list. Data comes from PointsManager into rewardsData, and bindAll builds both lists from
 * that field. The first load happens in onViewCreated. While the fragment is registered on the
 * EventBus, workout, steps and sleep events trigger a fresh reload and rebind on the main thread.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import de.greenrobot.event.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.Collection;

import app.points.PointsManager;
import app.tracking.ui.EarningsAdapter;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import earnings.DailyEarnings;

import app.state.SleepEvent;
import app.state.StepsEvent;
import app.state.WorkoutsEvent;

public class ThisWeekDetailsFragment extends Fragment {

    @BindView(ResourceIds2.root_activity_details)
    View rootActivityDetails;

    @BindView(ResourceIds2.root_sleep_details)
    View rootSleepDetails;

    /**
     * Replaced as a whole on each reload; bindAll and both item getters read it, so it is null
     * until the first reloadData.
     */
    private DailyEarnings rewardsData;

    // Each handler takes the delivered event off the bus, then reloads and rebinds.
    public void onEventMainThread(WorkoutsEvent event) {
        // Clears the event from the bus's sticky store so the same event is not kept for later
        // delivery.
        EventBus.getDefault().removeStickyEvent(event);
        // The reload must come before bindAll, because binding reads rewardsData.
        reloadData();
        bindAll();
    }

    public void onEventMainThread(StepsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        reloadData();
        bindAll();
    }

    public void onEventMainThread(SleepEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        reloadData();
        bindAll();
    }


    /**
     * Throws NullPointerException if called before reloadData has set rewardsData.
     */
    private Collection getActivityItems() {
        return rewardsData.getActivities();
    }

    private Collection getSleepItems() {
        return rewardsData.getSleep();
    }

    private void reloadData() {
        rewardsData = PointsManager.getInstance().getDailyEarnings();
    }

    public static ThisWeekDetailsFragment newInstance() {
        // The fragment takes no arguments, so it is given an empty bundle.
        Bundle arguments = new Bundle();
        ThisWeekDetailsFragment fragment = new ThisWeekDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void bindActivityList() {

        // 601 selects the activity list kind of the adapter
        EarningsAdapter adapter = new EarningsAdapter(601);
        adapter.hideFooter();


        // Both sections share one layout, so each view is looked up under its own section root; a
        // lookup on the fragment root would find only the first match.
        TextView description = (TextView) rootActivityDetails.findViewById(ResourceIds2.description);
        description.setText(getResources().getString(ResourceIds.activity_details_description));


        TextView time = (TextView) rootActivityDetails.findViewById(ResourceIds2.time);
        time.setText(getResources().getString(ResourceIds.activity_details_time));

        FenveriaRecyclerView recyclerView = (FenveriaRecyclerView) rootActivityDetails.findViewById(ResourceIds2.activity_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is created and attached on every bind, so each event replaces the list's
        // adapter rather than updating the old one.
        recyclerView.setAdapter(adapter);

        adapter.setItems(getActivityItems());
    }


    private void bindSleepList() {

        // 602 selects the sleep list kind of the adapter
        EarningsAdapter adapter = new EarningsAdapter(602);
        adapter.hideFooter();


        TextView description = (TextView) rootSleepDetails.findViewById(ResourceIds2.description);
        description.setText(getResources().getString(ResourceIds.sleep_details_description));


        TextView time = (TextView) rootSleepDetails.findViewById(ResourceIds2.time);
        time.setText(getResources().getString(ResourceIds.sleep_details_time));

        FenveriaRecyclerView recyclerView = (FenveriaRecyclerView) rootSleepDetails.findViewById(ResourceIds2.sleep_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setItems(getSleepItems());
    }

    /**
     * Builds the activity section first, then the sleep section.
     */
    private void bindAll() {
        bindActivityList();
        bindSleepList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(MiscResourceIds.fragment_this_week_details, container, false);
        // Fills rootActivityDetails and rootSleepDetails before onViewCreated binds the lists
        // through them.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens in onResume but removal happens in onStop, so a pause and resume
        // without a stop would register twice; the check skips the repeat.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Does the first load and bind as soon as the view exists, before any event arrives.
        reloadData();
        bindAll();
    }
}
