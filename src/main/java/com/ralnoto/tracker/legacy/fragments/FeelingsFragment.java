/*
 * Shows an editable list of feelings answers, framed by a header and a footer that holds the save
 * button, and persists them both locally and remotely. Result handling is driven by class:
 * registerHandlers maps a MeFeelingsResult response to feelingsCallback, which loads the first
 * returned Feelings into the adapter and preferences. It maps a Feelings response to saveCallback,
 * which stores the saved answers, disables saving and closes the activity. The adapter's
 * completion callback enables the save button, and pressing it posts the adapter's current
 * feelings with a progress indicator shown.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.FeelingsAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.ListBinding;

import callbacks.CallbackObserver;

import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.Map;

public class FeelingsFragment extends BaseBindingFragment2<ListBinding> {

    private ListView listView;
    private FeelingsAdapter adapter;
    /**
     * Shows progress, then posts the adapter's current answers; passing Feelings.class makes the
     * response reach saveCallback through the map built in registerHandlers.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeelingsFragment.this.showProgress();
            FeelingsFragment.this.subscribe2(HealthDataService2.getInstance().postFeelingsNow(FeelingsFragment.this.adapter.getFeelings()), Feelings.class);
        }
    };
    private View footerView;
    /**
     * Fired by the adapter when its answers are complete; enables the footer's save button, which
     * relies on initViews having already inflated footerView.
     */
    private FeelingsAdapter.OnCompleteListener adapterListener = new FeelingsAdapter.OnCompleteListener() {
        @Override
        public void onComplete() {
            FeelingsFragment.this.footerView.findViewById(ResourceIds2.save_button).setEnabled(true);
        }
    };

    /**
     * Handles a MeFeelingsResult: uses only the first element of getData(), so an empty list would
     * throw at get(0).
     */
    private CallbackObserver feelingsCallback = new CallbackObserver() {
        @Override
        public void onComplete() {
        }

        public void handleResult(MeFeelingsResult data) {
            // The answers are written to preferences before the adapter is updated, so both hold
            // the same Feelings object.
            new AppPreferences(FeelingsFragment.this.getActivity()).saveQualityOfLifeAnswers((Feelings) data.getData().get(0));
            FeelingsFragment.this.dismissProgress();
            FeelingsFragment.this.adapter.setFeelings((Feelings) data.getData().get(0));
            FeelingsFragment.this.adapter.notifyDataSetChanged();
        }

        @Override
        public void execute(Object o) {
            handleResult((MeFeelingsResult) o);
        }
    };

    /**
     * Handles the Feelings returned after a save; it disables the save button again and finishes
     * the hosting activity, so nothing after finish() should expect the screen to stay open.
     */
    private CallbackObserver saveCallback = new CallbackObserver() {
        @Override
        public void onComplete() {
        }

        public void handleResult(Feelings data) {
            FeelingsFragment.this.dismissProgress();
            FeelingsFragment.this.showToast(ResourceIds.feelings_saved);
            FeelingsFragment.this.footerView.findViewById(ResourceIds2.save_button).setEnabled(false);
            new AppPreferences(FeelingsFragment.this.getActivity()).saveQualityOfLifeAnswers(data);
            FeelingsFragment.this.adapter.notifyDataSetChanged();
            FeelingsFragment.this.getActivity().finish();
        }

        @Override
        public void execute(Object o) {
            handleResult((Feelings) o);
        }
    };

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.list;
    }

    @Override
    protected void registerHandlers(Map handlers) {
        // Keys are response classes, so each class can have only one callback and a second put for
        // the same class would replace the first.
        handlers.put(MeFeelingsResult.class, this.feelingsCallback);
        handlers.put(Feelings.class, this.saveCallback);
    }

    @Override
    protected void initViews(View view) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ResourceIds.feelings_title);
        }
        this.listView = view.findViewById(ResourceIds2.feelings_list);
        // The footer is kept in a field because both callbacks look up its save button later to
        // enable or disable it.
        this.footerView = LayoutInflater.from(getActivity()).inflate(MiscResourceIds.feelings_footer, null);
        this.footerView.findViewById(ResourceIds2.save_button).setOnClickListener(this.saveClickListener);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        this.listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(MiscResourceIds.feelings_header, null));
        this.listView.addFooterView(this.footerView);
        this.adapter = new FeelingsAdapter(getActivity(), this.adapterListener);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be called before the view is built so the host activity asks this fragment for menu
        // items.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
