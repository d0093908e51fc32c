/*
 * Abstract list screen for achievements. initViews installs the adapter from createAdapter and
 * starts loading: the achievement catalog is synced while the subclass fetches its data through
 * fetchAchievements. Results of type AchievementsList reach achievementsObserver through the
 * handler map filled in registerHandlers. The observer shows either the list, bound by the
 * subclass's bindAchievements, or the empty view, then ends the refresh through onLoadComplete.
 * Refresh, from pull-to-refresh or the refresh menu item, clears the adapter and the subclass's
 * data before loading again. Two comparators let subclasses sort entries by progress or by earned
 * time.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.AchievementAdapterBase;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.databinding.AchievementsLayoutBinding;
import callbacks.CallbackObserver;
import app.sync.SyncCatalogAchievementsTask;

import com.ralnoto.tracker.legacy.activities.BaseContainerActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base screen listing achievements with pull-to-refresh
 */
public abstract class AchievementsBaseActivity extends BaseContainerActivity {
	/**
	 * Registered in registerHandlers under AchievementsList.class; execute assumes each object it
	 * gets is an AchievementsList.
	 */
	private CallbackObserver achievementsObserver = new CallbackObserver() {
		@Override
		public void execute(final Object object) {
			showAchievements((AchievementsList) object);
		}

		@Override
		public void onComplete() {
			onLoadComplete();
		}

		private void showAchievements(final AchievementsList achievementsList) {
			final List<AchievementsList.Datum> achievements = achievementsList.getData();
			// A null or empty data list shows the empty view and leaves the adapter's current rows
			// as they are.
			if (achievements != null && !achievements.isEmpty()) {
				((AchievementsLayoutBinding) binding).recyclerView.setVisibility(View.VISIBLE);
				((AchievementsLayoutBinding) binding).emptyView.setVisibility(View.GONE);
				// Clearing first makes each delivered list replace the rows instead of adding to
				// those from an earlier delivery.
				adapter.clearItems();
				bindAchievements(adapter, achievements);
			} else {
				((AchievementsLayoutBinding) binding).recyclerView.setVisibility(View.GONE);
				((AchievementsLayoutBinding) binding).emptyView.setVisibility(View.VISIBLE);
			}
		}
	};
	protected AchievementAdapterBase adapter;

	public static void launchActivity(final Context context, final Class activityClass) {
		final Intent intent = new Intent(context, activityClass);
		context.startActivity(intent);
	}

	private static void handleCatalogResult(final CatalogAchievementsResult backendResult) {}

	/**
	 * Loads the achievement catalog and the achievements
	 */
	private void loadAchievements() {
		// requestCatalog only subscribes and returns, so fetchAchievements starts before the
		// catalog sync has finished.
		requestCatalog();
		fetchAchievements();
	}

	private void refresh() {
		// The adapter is emptied and notified at once so stale rows vanish while the reload runs;
		// clearAchievements then drops the subclass's own data.
		adapter.clearItems();
		adapter.notifyDataSetChanged();
		clearAchievements();
		onShareFailed();
		loadAchievements();
	}

	private void requestCatalog() {

		// The subscription is kept in the base class's disposables; sync errors are only logged
		// and do not reach onLoadError.
		disposables.add(new SyncCatalogAchievementsTask(true).execute().compose(PaginatedRequests.asyncTransformer())
				.subscribe(backendResult -> handleCatalogResult((CatalogAchievementsResult) backendResult), error -> Logger2.logException(error)));
	}

	@Override
	protected int getLayoutResId2() {
		return MiscResourceIds.activity_achievements;
	}

	@Override
	protected void registerHandlers(Map handlers) {
		handlers.put(AchievementsList.class, achievementsObserver);
	}

	@Override
	protected void onEmpty() {
		super.onEmpty();
		((AchievementsLayoutBinding) binding).emptyView.setVisibility(View.VISIBLE);
		((AchievementsLayoutBinding) binding).recyclerView.setVisibility(View.GONE);
	}

	@Override
	protected void onLoadError(String reason) {
		super.onLoadError(reason);
		onShareSucceeded();
		ErrorUtils.showOfflineIfNeeded(((AchievementsLayoutBinding) binding).swipeRefreshLayout);
	}

	@Override
	protected void initViews() {
		// setupSwipeRefresh receives loadAchievements, which reloads without clearing, whereas
		// refresh clears first.
		setupSwipeRefresh(this::loadAchievements);
		adapter = createAdapter();
		((AchievementsLayoutBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
		((AchievementsLayoutBinding) binding).recyclerView.setAdapter(adapter);
		// The adapter must be created and attached before loading, because results are bound into
		// it.
		loadAchievements();
	}

	protected abstract AchievementAdapterBase createAdapter();

	protected void onLoadComplete() {
		onShareSucceeded();
		stopRefreshing();
	}

	protected abstract void clearAchievements();

	protected abstract void fetchAchievements();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AchievementsLayoutBinding) binding).swipeRefreshLayout.setOnRefreshListener(this::refresh);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceIdsMisc.menu_achievements, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == ResourceIds2.action_refresh) {
			refresh();
		}
		// The superclass still receives every item, including the home and refresh items handled
		// above.
		return super.onOptionsItemSelected(item);
	}

	protected abstract void bindAchievements(AchievementAdapterBase adapter, List data);

	/**
	 * Sorts ascending by progress ratio (value / catalog target). For example, value 30 with
	 * target 60 gives 0.5. An entry missing from the catalog, or lacking a value or target, counts
	 * as 0.0. Equal ratios fall back
	 * to names in descending order.
	 */
	protected class ProgressComparator implements Comparator {
		/**
		 * Each call looks up both entries in DataRepository by achievement and tier, so sorting
		 * repeats the lookups for every comparison rather than once per entry.
		 */
		public int compareProgress(AchievementsList.Datum leftDatum, AchievementsList.Datum rightDatum) {
			try {
				final CatalogAchievement leftEntity = DataRepository.getAchievement(leftDatum.getAchievement(), leftDatum.getTier());
				final CatalogAchievement rightEntity = DataRepository.getAchievement(rightDatum.getAchievement(), rightDatum.getTier());
				Double left = progressOf(leftDatum, leftEntity);
				Double right = progressOf(rightDatum, rightEntity);
				String leftName = (leftEntity != null) ? leftEntity.getName() : null;
				String rightName = (rightEntity != null) ? rightEntity.getName() : null;
				// Ties compare names the other way round: with a left name "Alpha" and a right
				// name "Beta", "Beta".compareTo("Alpha") is positive, so Alpha sorts after Beta;
				// missing names count as empty strings.
				if (left.compareTo(right) == 0) {
					return CommonUtils.nullToEmptyString(rightName).compareTo(CommonUtils.nullToEmptyString(leftName));
				}
				return left.compareTo(right);
			} catch (NullPointerException e) {
				Logger2.logException(e);
				return 0;
			}
		}

		private double progressOf(AchievementsList.Datum datum, CatalogAchievement entity) {
			if (entity == null || datum.getValue() == null || entity.getTargetValue() == null) {
				return 0.0;
			}
			// The target is cut to an int before dividing; a zero target with a positive value
			// gives Infinity, which sorts last in ascending order.
			return datum.getValue().doubleValue() / entity.getTargetValue().intValue();
		}

		@Override
		public int compare(Object left, Object right) {
			return compareProgress((AchievementsList.Datum) left, (AchievementsList.Datum) right);
		}
	}

	/**
	 * Handles the earned time sorting, if both are null, order is not defined
	 */
	protected class EarnedTimeComparator implements Comparator {

		/**
		 * The pattern takes a literal Z, and each comparator instance reuses its own format for
		 * every comparison.
		 */
		private final SimpleDateFormat dateFormat = DateUtils2.createDateFormatWithZone("yyyy-MM-dd'T'HH:mm:ss'Z'", true);

		public int compareEarnedTime(AchievementsList.Datum leftDatum, AchievementsList.Datum rightDatum) {
			try {

				// Entries without an earned time sort after those that have one; two missing times
				// count as equal, and among dated entries the later time comes first.
				if (leftDatum.getEarnedTime() == null && rightDatum.getEarnedTime() != null) {
					return 1;
				}
				if (leftDatum.getEarnedTime() != null && rightDatum.getEarnedTime() == null) {
					return -1;
				}
				if (leftDatum.getEarnedTime() == null && rightDatum.getEarnedTime() == null) {
					return 0;
				}

				// An unparseable string throws ParseException, which is logged and treated as
				// equal.
				final Date leftDate = dateFormat.parse(leftDatum.getEarnedTime());
				final Date rightDate = dateFormat.parse(rightDatum.getEarnedTime());

				if (leftDate == null && rightDate != null) {
					return 1;
				}
				if (leftDate != null && rightDate == null) {
					return -1;
				}
				if (leftDate == null && rightDate == null) {
					return 0;
				}

				// Reverse order
				return rightDate.compareTo(leftDate);

			} catch (ParseException e) {
				Logger2.logException(e);
				return 0;
			}
		}

		@Override
		public int compare(Object left, Object right) {
			return compareEarnedTime((AchievementsList.Datum) left, (AchievementsList.Datum) right);
		}
	}
}
