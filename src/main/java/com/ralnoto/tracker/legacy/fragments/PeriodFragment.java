/*
 * Hosts a movement screen. A spinner picks which child fragment fills the chart container: a
 * summaries view, or a movement chart for distance, duration, energy or elevation. The options
 * menu picks the time period. The shown child is kept as a TimePeriodListener, so period changes,
 * refresh and custom periods picked in SelectCustomPeriodActivity are forwarded to it. Each new
 * child starts with the current period. Any child passed to showFragment must implement
 * TimePeriodListener or the cast fails.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;

import refresh.Refreshable;
import callbacks.TimePeriodListener;

import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.MovementParam;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

import core.R;
import app.core.TimePeriod;

import app.databinding.SpinnerScrollBinding;

public class PeriodFragment extends BaseBindingFragment2<SpinnerScrollBinding> implements Refreshable {

    /**
     * Kept across child switches, so a new chart opens with the last chosen period.
     */
    private TimePeriod selectedPeriod = TimePeriod.TODAY;

    /**
     * Null until the spinner has shown a first child; menu actions and custom periods call it
     * directly.
     */
    private TimePeriodListener periodListener;

    private void showFragment(Fragment fragment) {
        FragmentTransactions.commitSafely(this.getChildFragmentManager().beginTransaction().replace(R.id.movements_chart_container, fragment));
        this.periodListener = (TimePeriodListener)fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spinner_scroll;
    }

    @Override
    protected void initViews(View view) {
        setHasOptionsMenu(true);
        ArrayAdapter adapter = new PeriodFragment.PeriodSpinnerAdapter(this.getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.movement_types_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((SpinnerScrollBinding)this.binding).spinner.setAdapter(adapter);
        ((SpinnerScrollBinding)this.binding).spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                onSpinnerSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    public void onSpinnerSelected(AdapterView parent, View view, int position, long id) {
        ((SpinnerScrollBinding)this.binding).spinner.setSelection(position, true);
        switch(position) {
            case 0:
                this.showFragment(SummariesFragment.newInstance(this.selectedPeriod));
                break;
            case 1:
                this.showFragment(MovementChartFragment.newInstance(MovementParam.distance, this.selectedPeriod));
                break;
            case 2:
                this.showFragment(MovementChartFragment.newInstance(MovementParam.duration, this.selectedPeriod));
                break;
            case 3:
                this.showFragment(MovementChartFragment.newInstance(MovementParam.energy, this.selectedPeriod));
                break;
            case 4:
                this.showFragment(MovementChartFragment.newInstance(MovementParam.elevation, this.selectedPeriod));
        }

    }

    @Override
    public void onCustomPeriodSelected(CustomTimePeriod period) {
        // Stores the picked bounds on the CUSTOM period and forwards it, so a later child switch
        // or another custom pick starts from these bounds.
        this.selectedPeriod = TimePeriod.CUSTOM;
        this.selectedPeriod.setCustomStart(period.getFrom());
        this.selectedPeriod.setCustomEnd(period.getBefore());
        this.periodListener.onTimePeriodChanged(this.selectedPeriod);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_action_today) {
            this.selectedPeriod = TimePeriod.TODAY;
            this.periodListener.onTimePeriodChanged(TimePeriod.TODAY);
        } else if (id == R.id.menu_action_week) {
            this.selectedPeriod = TimePeriod.WEEK;
            this.periodListener.onTimePeriodChanged(TimePeriod.WEEK);
        } else if (id == R.id.menu_action_month) {
            this.selectedPeriod = TimePeriod.MONTH;
            this.periodListener.onTimePeriodChanged(TimePeriod.MONTH);
        } else if (id == R.id.menu_action_custom_period) {
            // Opens the custom period picker seeded with the current period's custom bounds; the
            // choice comes back through onCustomPeriodSelected.
            SelectCustomPeriodActivity.start(this.getActivity(), new CustomTimePeriod(this.selectedPeriod.getCustomStart(), this.selectedPeriod.getCustomEnd()));
        } else if (id == R.id.menu_action_refresh) {
            this.periodListener.refresh();
        }

        // Always returns the superclass result, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    public class PeriodSpinnerAdapter extends ArrayAdapter {
        PeriodSpinnerAdapter(Context context, int resource, String[] items) {
            super(context, resource, items);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, so only the
            // currently selected position ever gets the orange background.
            View v = PeriodFragment.this.getLayoutInflater((Bundle)null).inflate(android.R.layout.simple_spinner_dropdown_item, (ViewGroup)null);
            CheckedTextView textView = (CheckedTextView)v.findViewById(android.R.id.text1);
            textView.setText(getResources().getStringArray(R.array.movement_types_array)[position]);
            textView.setHeight(getResources().getDimensionPixelSize(R.dimen.elv_prompt_height));
            if (position == ((SpinnerScrollBinding)PeriodFragment.this.binding).spinner.getSelectedItemPosition()) {
                v.setBackgroundColor(getResources().getColor(R.color.orange));
            }

            return v;
        }
    }
}
