/*
 * Holds the list of chart rows that DefaultChartAdapter draws, and fills it from two sources:
 * bindScores puts health scores fetched from the network into row 0, and bindTableRows spreads
 * table entries over the other rows by title. When AppSettings enables the header row, onAttach
 * puts a placeholder at index 0 and firstItemIndex becomes 1. In that case refresh is what starts
 * the score request. The rows list is rebuilt in onAttach, so createAdapter must run after attach
 * to hand that list to the adapter. Each data change ends in refreshChart, which redraws only once
 * an adapter exists.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DefaultChartAdapter;
import app.core.AppSettings;
import app.core.R;

import com.ralnoto.tracker.legacy.holders.BodyScoreHolder;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseHealthChartFragment extends BaseRecyclerFragment {

    /**
     * Empty and immutable until onAttach replaces it with a new ArrayList holding only the
     * optional header row.
     */
    protected List items = Collections.emptyList();
    protected String primaryLabel = "";
    protected String secondaryLabel = "";
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected DefaultChartAdapter chartAdapter;
    /**
     * Index of the first data row: 1 when a header placeholder sits at index 0, else 0. clearItems
     * and bindTableRows start here, so they never touch the header.
     */
    private final int firstItemIndex = AppSettings.isHeaderRowEnabled() ? 1 : 0;

    /**
     * Lets a tabbed parent rebuild its options menu, so the items set in onPrepareOptionsMenu take
     * effect.
     */
    private void refreshParent() {
        if (getParentFragment() != null && getParentFragment() instanceof TabbedFragment) {
            ((TabbedFragment) getParentFragment()).refreshOptionsMenu();
        }
    }

    /**
     * The request is bounded by a "before" value built from the end of today through
     * DateUtils2.formatNextDayYmd. Empty score lists are filtered out, so bindScores does not run
     * for them and row 0 keeps its previous content. Errors go to showError.
     */
    private Disposable loadHealthScores() {

        Map queryParams = new HashMap<>();

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils2.setToEndOfDay(cal));
        queryParams.put("before", DateUtils2.formatNextDayYmd(cal.getTime()));

        return BaseService.getInstance().fetchHealthScoresAll(queryParams)
                .compose(PaginatedRequests.asyncTransformer())
                .map(data -> extractScores((UserHealthScoreResult) data))
                .filter(data -> CommonUtils.isNotEmptyCollection((Collection<?>) data))
                .subscribe(scores -> bindScores((List) scores),
                        error -> showError((Throwable) error));
    }

    /**
     * A null result, or a null or empty data list, becomes an empty list so the filter downstream
     * drops it.
     */
    private static List extractScores(UserHealthScoreResult data) {
        List result = Collections.emptyList();
        if (data != null) {
            List upResult = data.getData();
            result = !CommonUtils.isNotEmptyCollection(upResult) ? Collections.emptyList() : upResult;
        }

        return result;
    }

    private void showError(Throwable error) {
        ErrorUtils.handleGenericError(error, getView(), null);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Builds a new adapter on each call, from the labels read in onAttach and the current
        // rows.
        chartAdapter = new DefaultChartAdapter(primaryLabel, secondaryLabel);
        chartAdapter.addItems(items);

        // The sticky-header decoration is added only while the list has no adapter yet, so
        // recreating the adapter does not stack another decoration.
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().addItemDecoration(new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(chartAdapter));
        }

        return chartAdapter;
    }

    public void clearItems() {
        for (int i = firstItemIndex; i < items.size(); i++) {
            DefaultChartDataItem item = (DefaultChartDataItem) items.get(i);

            item.clear();
        }
    }

    /**
     * Old values are cleared first, then each entry is added to every data row whose getTitle() is
     * the same. The passed list is reversed in place, so the caller sees its order flipped and the
     * rows receive entries last-to-first.
     */
    public void bindTableRows(List data) {
        clearItems();

        Collections.reverse(data);

        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
            ItemMyBodyTableList body = (ItemMyBodyTableList) iterator.next();

            for (int i = firstItemIndex; i < items.size(); i++) {
                DefaultChartDataItem item = (DefaultChartDataItem) items.get(i);

                if (body.getTitle() == item.getTitle()) {
                    item.addItem(null, body);
                }
            }

        }

        refreshChart();
    }

    ProgressBar loadingBar;

    /**
     * Acts only while the fragment is visible. The progress bar may be missing from the layout, in
     * which case only the list visibility changes.
     */
    public void showContent() {
        if (isVisible()) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }

    protected void addHeaderItem(List<DefaultChartDataItem> items) {
        if (AppSettings.isHeaderRowEnabled()) {
            items.add(new DefaultChartDataItem(Integer.MIN_VALUE, null, null));
        }
    }

    /**
     * Mirror of showContent: shows the bar and hides the list, under the same visibility and null
     * checks.
     */
    public void showLoading() {
        if (isVisible()) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }

            getRecyclerView().setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content of row 0 with one BodyScoreHolder per score. With the header setting
     * on, row 0 is the placeholder from addHeaderItem. An empty list leaves row 0 cleared.
     */
    public void bindScores(List data) {
        DefaultChartDataItem item = (DefaultChartDataItem) items.get(0);

        item.clear();

        for (Object o : data) {
            DatumHealthScores score = (DatumHealthScores) o;

            BodyScoreHolder healthScore = new BodyScoreHolder(score);

            item.addItem(null, healthScore);
        }

        refreshChart();
    }

    /**
     * Sets the period on every row, header included. Passing false lets a caller set the period
     * now and redraw later.
     */
    public void setPeriod(Date start, Date end, boolean applyChanges) {
        Iterator iter = items.iterator();

        while (iter.hasNext()) {
            DefaultChartDataItem item = (DefaultChartDataItem) iter.next();

            item.setPeriod(start, end);
        }

        if (applyChanges) {
            refreshChart();
        }
    }

    /**
     * Scores are loaded only with the header row enabled. The request is added to disposables, so
     * onDetach can cancel it.
     */
    public void refresh() {
        if (AppSettings.isHeaderRowEnabled()) {
            disposables.add(loadHealthScores());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Labels are read here because resources need the attached context; createAdapter passes
        // them to the adapter.
        primaryLabel = context.getResources().getString(R.string.legend_your);
        secondaryLabel = context.getResources().getString(R.string.unit_grade_short_2);

        // A new list on each attach, so rows from an earlier attach are dropped.
        items = new ArrayList();

        addHeaderItem(items);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // clear disposes pending requests but keeps the composite usable for the next attach.
        disposables.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // This screen shows calendar and add and hides edit settings and done.
        menu.findItem(R.id.action_calendar).setVisible(true);
        menu.findItem(R.id.action_edit_settings).setVisible(false);

        menu.findItem(R.id.action_add).setVisible(true);
        menu.findItem(R.id.action_done).setVisible(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up before super.onViewCreated, so the bar is already set when the superclass
        // setup runs.
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        super.onViewCreated(view, savedInstanceState);

        refreshParent();
    }

    /**
     * Redraws the chart rows after their data changed.
     */
    protected void refreshChart() {
        // Until createAdapter runs there is no adapter, so data changes are only stored in the
        // rows.
        if (chartAdapter != null) {
            chartAdapter.notifyDataSetChanged();
        }
    }

    protected void notifyItemsChanged() {
        refreshChart();
    }
}
