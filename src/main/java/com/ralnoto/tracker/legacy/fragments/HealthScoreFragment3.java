/*
 * Builds the health score screen: a section list shown through NavigationSectionFragment and, when
 * settings enable it, a StressChartFragment chart. The chart's data comes from a network request
 * started in onCreateView and restarted by the refresh menu item. The request runs on ApiClient's
 * scheduler, delivers on the main thread, and is converted into BODY-type data points for the
 * chart. Subscriptions are held in a CompositeDisposable that is disposed in onDestroyView.
 * Tapping a section replaces this screen with a TabbedFragment opened at that section's page, with
 * a back-stack entry.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.StringResources;
import app.network3.ApiClient;

import chart2.ChartDataBuilder;

import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

import email.BrowserUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class HealthScoreFragment3 extends Fragment implements View.OnClickListener {

    private Disposable healthScoreSubscription;

    private StressChartFragment healthScoreView;

    private CompositeDisposable disposables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A fresh CompositeDisposable is needed for each view, because onDestroyView disposes the
        // old one and a disposed composite disposes anything added to it afterwards.
        disposables = new CompositeDisposable();
        // The chart fragment must exist before the request is built, because
        // createHealthScoreRequest reads its params.
        healthScoreView = StressChartFragment.newInstance();
        healthScoreSubscription = createHealthScoreRequest();
        disposables.add(healthScoreSubscription);
        return inflater.inflate(MiscResourceIds.fragment_health_score, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must already contain action_info, since findItem would otherwise return null.
        menu.findItem(ResourceIds2.action_info).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == ResourceIds2.action_refresh) {
            if (healthScoreSubscription != null) {
                // Removing from a CompositeDisposable also disposes the entry, so an in-flight
                // request is cancelled before its replacement starts. Returning true consumes the
                // menu event.
                disposables.remove(healthScoreSubscription);
            }
            healthScoreSubscription = createHealthScoreRequest();
            disposables.add(healthScoreSubscription);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        // The host has to be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringResources.health_score_title);
        }
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .replace(ResourceIds2.sections_container, createSections());


        // The request is created whether or not the chart is attached here, and its results still
        // go to healthScoreView.
        if (AppSettings.isHealthScoreChartEnabled()) {
            transaction.replace(ResourceIds2.chart_container, healthScoreView);
        }

        FragmentTransactions.commitSafely(transaction);
    }

    private Disposable createHealthScoreRequest() {
        // Because map and filter come after observeOn, extractData and its showNoDataText call run
        // on the main thread. A null or empty result reaches handleScores as an empty list.
        return HealthDataService2.getInstance()
                .fetchHealthScoresAll(healthScoreView.getParams())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .map((userHealthScoreResult) -> extractData(userHealthScoreResult))
                .filter((healthScores) -> isNotNull(healthScores))
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleScores((List) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The no-connection text is shown only when the network is down. The
                        // generic error handler runs only while this fragment still has a view.
                        View view = getView();
                        if (!ConnectivityChecker.isNetworkAvailable()) {
                            healthScoreView.showNoDataText(StringResources.no_connection_message);
                        }
                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        
                    }

                    // Every result is converted using the BODY score type.
                    public void handleScores(List healthScores) {
                        List dataPoints = ChartDataBuilder.toDataPoints(healthScores, DatumHealthScores.Type.BODY);
                        healthScoreView.updateData(dataPoints);
                    }
                });
    }

    private List extractData(UserHealthScoreResult userHealthScoreResult) {
        List<DatumHealthScores> healthScores = userHealthScoreResult.getData();
        if (healthScores == null || healthScores.size() == 0) {
            healthScoreView.showNoDataText(StringResources.no_data_message);
            return Collections.emptyList();
        }
        return healthScores;
    }

    private static boolean isNotNull(List healthScores) {
        return healthScores != null;
    }


    /**
     * The order is header, the optional help link, then stress, mental, body and breathing. The
     * four score sections use this fragment as their click listener, and onClick compares the
     * clicked view's id with these same string resource ids.
     */
    protected Fragment createSections() {
        
        NavigationSectionDataItem header = new NavigationSectionDataItem(StringResources.health_score_header, false, true);
        NavigationSectionDataItem stress = new NavigationSectionDataItem(StringResources.stress_section, 0, 0,
                false, this);
        NavigationSectionDataItem mental = new NavigationSectionDataItem(StringResources.mental_section, 0, 0,
                false, this);
        NavigationSectionDataItem body = new NavigationSectionDataItem(StringResources.body_section, 0, 0,
                false, this);
        NavigationSectionDataItem breathing = new NavigationSectionDataItem(StringResources.breathing_section, 0, 0,
                false, this);

        if (AppSettings.isHelpLinkEnabled()) {
            
            // The help item gets its own listener, which opens the help URL in a browser instead
            // of going through onClick.
            NavigationSectionDataItem help = new NavigationSectionDataItem(StringResources.help_section, false, false,
                    (view) -> { onHelpClick(view); });
            help.setStyleResId(ResourceIdsText.help_item_style);
            
            return NavigationSectionFragment.newInstance(new NavigationSectionDataItem[]{header, help, stress, mental, body, breathing});
        }

        return NavigationSectionFragment.newInstance(new NavigationSectionDataItem[]{header, stress, mental, body, breathing});
    }

    private void onHelpClick(final View v) {
        BrowserUtils.openUrl(getContext(), getString(StringResources.help_url));
    }

    /**
     * The parent's fragment manager is used, so the new screen replaces this fragment in
     * fragment_container rather than one of its children. The back-stack entry lets the user
     * return to this screen.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransactions.commitSafely(getFragmentManager()
                .beginTransaction()
                .replace(ResourceIds2.fragment_container, fragment)
                .addToBackStack(null));
    }

    @Override
    public void onClick(View v) {
        
        final int id = v.getId();
        // Stress opens page 0, mental page 1, body page 2 and breathing page 3. Any other id is
        // ignored.
        if (id == StringResources.stress_section) {
            showFragment(TabbedFragment.newInstance(0));
        } else if (id == StringResources.mental_section) {
            showFragment(TabbedFragment.newInstance(1));
        } else if (id == StringResources.body_section) {
            showFragment(TabbedFragment.newInstance(2));
        } else if (id == StringResources.breathing_section) {
            showFragment(TabbedFragment.newInstance(3));
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        // Disposing here cancels any pending request, so its callbacks do not touch
        // healthScoreView after the view is gone.
        disposables.dispose();
        super.onDestroyView();
    }
}
