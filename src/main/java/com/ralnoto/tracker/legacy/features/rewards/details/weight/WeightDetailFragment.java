/*
 * Lists weight-related earnings under a header built from string resources. The base recycler
 * fragment supplies the layout through getLayoutId and the adapter through createAdapter. This
 * class keeps that adapter in a field. Data comes from PointsManager into model, and bindAll
 * refreshes the header and list. This happens once in onViewCreated and again on each WeightsEvent
 * received while the fragment is registered.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;

import java.util.Collection;

import app.points.PointsManager;
import app.tracking.ui.EarningsAdapter;
import app.model2.ListHolder;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import app.state.WeightsEvent;

public class WeightDetailFragment extends BaseRecyclerFragment {

    @BindView(ResourceIds2.root_header)
    View rootHeader;

    private EarningsAdapter adapter;

    /**
     * Replaced by each reloadData2; getItems reads it, so it must be loaded before bindAll runs.
     */
    private ListHolder model;

    // Takes the delivered event off the bus, then reloads and rebinds.
    public void onEventMainThread(WeightsEvent event) {
        // Removes the event from the sticky store so the same event is not kept.
        EventBus.getDefault().removeStickyEvent(event);
        reloadData2();
        bindAll();
    }

    private Collection getItems() {
        return model.getItems();
    }

    private void reloadData2() {
        model = PointsManager.getInstance().getWeightEarnings();
    }

    public static WeightDetailFragment newInstance() {
        Bundle arguments = new Bundle();
        WeightDetailFragment fragment = new WeightDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void bindHeader() {
        TextView description = (TextView) rootHeader.findViewById(ResourceIds2.description);
        description.setText(getResources().getString(ResourceIds.weight_details_title));


        TextView time = (TextView) rootHeader.findViewById(ResourceIds2.time);
        time.setText(getResources().getString(ResourceIds.weight_details_time));
    }

    private void bindAll() {
        bindHeader();

        // The list is cleared before the new items are set, which also covers the case where the
        // list already holds items from an earlier bind.
        adapter.clearItems();
        adapter.setItems(getItems());
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_weight_details;
    }

    /**
     * Stores the adapter in a field that bindAll uses; the field stays null until this method has
     * run.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {

        // 603 selects the weight list kind of the adapter
        adapter = new EarningsAdapter(603);
        adapter.hideFooter();
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is in onResume and removal is in onStop, so this check avoids registering
        // twice after a pause and resume without a stop.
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
        // Binds rootHeader from the view passed in, which must happen before bindHeader reads it.
        ButterKnife.bind(this, view);
        reloadData2();
        bindAll();
    }
}
