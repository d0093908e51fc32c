/*
 * Host fragment for a date range that swaps a summary chart, a selectable list or a detail
 * fragment into mainContent through the child fragment manager. The range is held in period and is
 * set back from today by a menu choice (today, 7 or 31 days), or comes from a sticky
 * CustomTimePeriod event read on resume after SelectCustomPeriodActivity. Each range change pushes
 * the new from and before dates into the summary fragment and then calls refresh. refresh either
 * shows a retry prompt or asks the summary fragment to reload, and subclasses supply the three
 * child fragments and pass results back through refreshData or showSummaryData.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

import refresh.Refreshable2;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.StringResourceIds;
import app.core.TrackerApplication;

public abstract class BasePeriodFragment extends Fragment implements Refreshable2 {

  /**
   * Epoch-millisecond bounds; never null after construction, because the constructor calls
   * setPeriodRange(0).
   */
  protected CustomTimePeriod period;

  protected io.reactivex.disposables.CompositeDisposable disposables;

  protected Disposable subscription;

  private BaseHealthChartFragment summaryFragment;
  private SelectableListFragment listFragment;
  private BaseEntryFragment detailFragment;
  /**
   * Set when the custom period picker is launched so that the next onResume reads its sticky
   * result; cleared there on first use.
   */
  private boolean pendingCustomPeriod;

  /**
   * Starts on today only: from is 00:00 today and before is the end of today.
   */
  public BasePeriodFragment() {
    setPeriodRange(0L);
  }

  protected abstract BaseEntryFragment createDetailFragment();

  protected abstract BaseHealthChartFragment createSummaryFragment();

  protected abstract SelectableListFragment createListFragment();

  /**
   * Snaps the stored bound to the end of its day, so the range covers the whole last day.
   */
  protected Date getBeforeDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(period.getBefore());
    return DateUtils2.setToEndOfDay(calendar);
  }

  protected BaseEntryFragment getDetailFragment() {
    if (detailFragment == null) {
      detailFragment = createDetailFragment();
    }
    return detailFragment;
  }

  /**
   * Created lazily once; the first creation also seeds the chart with the current range, passing
   * false so no reload is forced.
   */
  protected BaseHealthChartFragment getSummaryFragment() {
    if (summaryFragment == null) {
      summaryFragment = createSummaryFragment();
      getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), false);
    }
    return summaryFragment;
  }

  protected Date getFromDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(period.getFrom());
    return DateUtils2.setToStartOfDay(calendar);
  }

  /**
   * Parses the string with DateUtils2 and formats it again using period_date_format; text that
   * cannot be parsed raises ParseException.
   */
  protected String formatPeriodTitle(String date) throws ParseException {
    Calendar calendar = DateUtils2.parseCalendar(date);
    return DateUtils2.formatDate(
        TrackerApplication.getInstance2(),
        getString(StringResourceIds.period_date_format),
        calendar.getTime());
  }

  protected SelectableListFragment getListFragment() {
    if (listFragment == null) {
      listFragment = createListFragment();
    }
    return listFragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // A new container for each view, since onDestroyView disposes the old one.
    disposables = new io.reactivex.disposables.CompositeDisposable();

    View view = inflater.inflate(MiscResourceIds.fragment_tabbed_period, container, false);

    return view;
  }

  @Override
  public void onDestroyView() {
    disposables.clear();
    disposables.dispose();
    super.onDestroyView();
  }

  /**
   * EventBus calls this on the main thread, by method name, while the fragment is registered.
   */
  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    if (itemId == ResourceIds2.list) {
      showList();
      return true;
    }
    if (itemId == ResourceIds2.summary) {
      showSummary();
      return true;
    }
    if (itemId == ResourceIds2.bloodwork) {
      showBloodwork();
      return true;
    }
    if (itemId == ResourceIds2.dataRefresh) {
      refresh();
      return true;
    }

    long timePeriodMs;
    // Each preset rewrites period, makes the chart adopt the new range (true), then reloads.
    if (itemId == ResourceIds2.today) {
      timePeriodMs = 0L;
      setPeriodRange(timePeriodMs);
      getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), true);
      refresh();
      return true;
    }
    if (itemId == ResourceIds2.seven_days) {
      // 604,800,000 ms; setPeriodRange turns this into 7 whole days, so from becomes 00:00 seven
      // days before today.
      timePeriodMs = 1000L * 60 * 60 * 24 * 7; // last 7 days
      setPeriodRange(timePeriodMs);
      getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), true);
      refresh();
      return true;
    }
    if (itemId == ResourceIds2.month) {
      // 2,678,400,000 ms, which setPeriodRange turns into 31 whole days back, ending at 00:00.
      timePeriodMs = 1000L * 60 * 60 * 24 * 31; // last 31 days
      setPeriodRange(timePeriodMs);
      getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), true);
      refresh();
      return true;
    }
    // Only launches the picker; the range changes later, in onResume, when the sticky event is
    // read.
    if (itemId == ResourceIds2.custom) {
      pendingCustomPeriod = true;
      SelectCustomPeriodActivity.start(getActivity(), period);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The parent TabbedFragment rebuilds its options menu each time this fragment resumes.
    notifyParentRefresh();
    // The check keeps the same subscriber from being registered twice.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
    if (!pendingCustomPeriod) return;
    pendingCustomPeriod = false;
    // All sticky events are removed once this one is taken, so a later resume cannot apply it
    // again.
    CustomTimePeriod period = (CustomTimePeriod) de.greenrobot.event.EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
    if (period != null) {
      de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
      this.period = period;
      getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), true);
      refresh();
    }
    refresh();
  }

  private void notifyParentRefresh() {
    if (getParentFragment() != null && getParentFragment() instanceof TabbedFragment) {
      ((TabbedFragment) getParentFragment()).refreshOptionsMenu();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showSummary();
    refresh();
  }

  protected void showBloodwork() {
    // The tag and back-stack entry let Back return to the previously shown child.
    final String fragmentTag = BloodworkFragment.class.getSimpleName();
    FragmentManager fm = getChildFragmentManager();
    BaseEntryFragment fragment = getDetailFragment();
    if (fragment == null) {
      fragment = new BloodworkFragment();
    }
    FragmentTransactions.commitSafely(
        fm.beginTransaction()
            .replace(ResourceIds2.mainContent, fragment, fragmentTag)
            .addToBackStack(fragmentTag));
  }

  protected void showSummary() {
    FragmentManager fm = getChildFragmentManager();

    BaseHealthChartFragment fragment = getSummaryFragment();
    // Unlike showBloodwork, this replace adds no back-stack entry.
    FragmentTransactions.commitSafely(fm.beginTransaction().replace(ResourceIds2.mainContent, fragment));

    refresh();
  }

  protected void showList() {
    SelectableListFragment fragment = getListFragment();

    FragmentManager fm = getChildFragmentManager();

    FragmentTransactions.commitSafely(fm.beginTransaction().replace(ResourceIds2.mainContent, fragment));

    refresh();
  }

  protected void showSummaryData(List items) {
    getSummaryFragment().bindTableRows(items);
  }

  /**
   * One result set feeds both children; setPeriod with false updates the chart's bounds without
   * forcing a reload, and both children then leave their loading state.
   */
  protected void refreshData(List items) {
    getListFragment().replaceItems(items);
    getSummaryFragment().setPeriod(getFromDate(), getBeforeDate(), false);
    getSummaryFragment().bindTableRows(items);
    getListFragment().showContent();
    getSummaryFragment().showContent();
  }

  /**
   * Whole days are subtracted through the calendar and any millisecond remainder separately, then
   * the result is snapped to 00:00. For 7 days: 604,800,000 / 86,400,000 = 7 days with remainder
   * 0, so from is 00:00 seven days ago and before is the end of today. A 12 h remainder would step
   * into the previous day, which the snap then moves to that day's 00:00.
   */
  public void setPeriodRange(long timePeriodMs) {
    Calendar calendar = Calendar.getInstance();
    final Date upToDate = DateUtils2.setToEndOfDay(calendar);

    // Set calendar time to start of day (00:00)
    calendar.setTime(DateUtils2.setToStartOfDay(calendar));
    // Subtract the period to get a timestamp in the past
    calendar.add(Calendar.DAY_OF_YEAR, (int) -(timePeriodMs / (1000L * 60 * 60 * 24)));
    // Taking off the remainder after the day step keeps partial days that the integer day count
    // drops.
    calendar.setTimeInMillis(calendar.getTimeInMillis() - timePeriodMs % (1000L * 60 * 60 * 24));
    // Get timestamp at first day's beginning (00:00)
    final Date fromDate = DateUtils2.setToStartOfDay(calendar);

    // An existing period is updated in place rather than replaced.
    if (period == null) {
      period = new CustomTimePeriod(fromDate.getTime(), upToDate.getTime());
    } else {
      period.setFrom(fromDate.getTime());
      period.setBefore(upToDate.getTime());
    }
  }

  @Override
  public void refresh() {
    // When showOfflineRetry returns true, the list shows a SilentError instead of loading, and the
    // prompt's action calls refresh again.
    if (!ErrorUtils.showOfflineRetry(getView(), v -> onDataRefresh(v))) {
      getSummaryFragment().refresh();
    } else {
      getListFragment().showError(new ErrorUtils.SilentError());
    }
  }

  private void onDataRefresh(View v) {
    refresh();
  }

  @Override
  public void setHasOptionsMenu(boolean hasMenu) {
    // The flag is also passed to every current child fragment, skipping null entries.
    super.setHasOptionsMenu(hasMenu);
    if (getChildFragmentManager().getFragments() != null
        && !getChildFragmentManager().getFragments().isEmpty()) {
      for (Fragment fragment : getChildFragmentManager().getFragments()) {
        if (fragment != null) {
          fragment.setHasOptionsMenu(hasMenu); // children need it too
        }
      }
    }
  }
}
