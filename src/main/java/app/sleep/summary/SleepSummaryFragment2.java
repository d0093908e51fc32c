/*
 * Recycler fragment that shows sleep summaries pushed by its parent SleepSummaryFragment, and
 * listens for them only between onStart and onStop. On each state change it either clears the list
 * and shows loading, or maps the summaries to rows and asks SleepStatsLoader to fill the stats
 * card in the header. An empty stats result hides the card and shows the empty view. createAdapter
 * creates the header binding and the adapter together, and the later callbacks use both; tapping a
 * row's check opens LocalSleepTableActivity for that row's date.
 */
package app.sleep.summary;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HeaderListAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.databinding.SleepBinding;

import sleepstats.SleepStatsLoader;

import com.ralnoto.tracker.legacy.features.sleeps.LocalSleepTableActivity;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.SummariesSaver;

import java.util.Calendar;
import java.util.List;

public class SleepSummaryFragment2 extends BaseRecyclerFragment implements SleepSummaryFragment.StateListener, HeaderListAdapter.OnCheckListener {

	private HeaderListAdapter adapter;
	private SleepBinding binding;

	private List<HeaderListAdapter.FeedItem> toDisplayItems(List<SummariesResult.SummaryItem> summaryItems) {
		// The epoch-zero calendar acts as a sentinel. parseCalendarOrDefault returns it when a
		// date is missing or cannot be parsed, and buildRow detects that case by comparing
		// references. One instance is shared by all rows of a call.
		final Calendar fallbackDate = Calendar.getInstance();
		fallbackDate.setTimeInMillis(0);

		return CollectionUtils.mapCollection(summaryItems, item -> buildRow(fallbackDate, (SummariesResult.SummaryItem) item));
	}

	private HeaderListAdapter.FeedItem buildRow(Calendar fallbackDate, SummariesResult.SummaryItem item) {
		// The efficiency is scaled by 100 and rounded. For example, 0.874 gives Math.round(87.4) =
		// 87 and is shown as 87%. A null efficiency gives an empty string.
		final String efficiency = item.getEfficiency() != null ? Math.round(item.getEfficiency() * 100) + "%" : "";

		String sleepDuration;
		try {
			// A NumberFormatException while formatting is logged and replaced by the no-value
			// text, so one bad item does not stop the mapping of the whole list.
			sleepDuration = DateUtils2.formatHoursMinutes(getResources(), item.getBed());
		} catch (NumberFormatException ex) {
			sleepDuration = getString(ResourceIds.noValue);
			Logger2.logException(ex);
		}

		String time;
		try {
			// A value of -1 marks a missing asleep time and shows the no-value text without
			// formatting.
			time = item.getAsleep() != -1 ?
					DateUtils2.formatHoursMinutes(getResources(), item.getAsleep()) :
					getString(ResourceIds.noValue);
		} catch (NumberFormatException ex) {
			time = getString(ResourceIds.noValue);
			Logger2.logException(ex);
		}

		// A value of -1 likewise shows the no-value text; any other count is printed as is.
		String awoken = item.getAwoken() == -1 ? getString(ResourceIds.noValue) : String.valueOf(item.getAwoken());

		final Calendar date = DateUtils2.parseCalendarOrDefault(item.getDate(), fallbackDate);
		// Only a date that was actually parsed, and so is not the sentinel itself, gets a
		// formatted label. Otherwise the label is empty and the row's date below is null.
		final String i18nFormat = (date != fallbackDate) ? DateUtils2.formatDateWithPattern(getString(ResourceIds.summaryDateFormat), date.getTime()) : "";

		// When the sources are null, the row's sources stay null rather than becoming an empty
		// string.
		final String sources = item.getSources() != null ? SummariesSaver.joinNames(item.getSources().getSleep()) : null;

		// A null date here makes onCheck ignore this row.
		return new HeaderListAdapter.FeedItem(item.getId(), (date != fallbackDate) ? date.getTime() : null, i18nFormat, sleepDuration,
				time, awoken, efficiency, sources, false, false);
	}

	/**
	 * The fragment carries an empty argument Bundle.
	 */
	public static SleepSummaryFragment2 newInstance() {
		Bundle args = new Bundle();

		SleepSummaryFragment2 fragment = new SleepSummaryFragment2();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		try {
			// The header is inflated with the recycler view as its parent but is not attached,
			// then handed to the adapter together with the no-value text.
			binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), MiscResourceIds.sleepSummaryHeader, getRecyclerView(), false);
			adapter = new HeaderListAdapter(binding.getRoot(), getString(ResourceIds.noValue));
			adapter.setCheckListener(this);
		} catch (InflateException ex) {
			// On an inflation failure the exception is logged and the current adapter field is
			// returned, which is null on the first call.
			Logger2.logException(ex);
		}

		return adapter;
	}

	@Override
	public void onStateChanged(SleepSummaryFragment.SummaryState state) {
		// While loading, the old rows are removed before the loading indicator is shown.
		if (state.loading) {
			adapter.clearItems();
			adapter.showLoading();
		} else {
			adapter.hideLoading();
			adapter.setItems(toDisplayItems(state.summaries), false);

			// show the stats card while its values are loaded
			binding.statsCard.getRoot().setVisibility(View.VISIBLE);

			// The stats are loaded from the same summaries shown in the list, and both callbacks
			// check binding and statsCard for null before touching any view.
			SleepStatsLoader.load(getContext(), state.summaries, new SleepStatsLoader.Callback() {
				@Override
				public void onEmpty() {
					if (binding != null && binding.statsCard != null) {
						// An empty stats result swaps the card out for the empty view.
						binding.statsCard.getRoot().setVisibility(View.GONE);
						binding.emptyView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoaded(String subtitle, String date, String seeMore, boolean allSourcesSelected, String note, boolean noteVisibility) {
					if (binding != null && binding.statsCard != null) {
						binding.statsCard.setSubtitle(subtitle);
						binding.statsCard.setDate(date);
						binding.statsCard.setSeeMore(seeMore);
						binding.statsCard.getRoot().setVisibility(View.VISIBLE);
						binding.emptyView.setVisibility(View.GONE);

						// allSourcesSelected picks the All variant of each of the four labels.
						binding.statsCard.subtitleLabel.setText(allSourcesSelected ? ResourceIds.statsSubtitleLabelAll : ResourceIds.statsSubtitleLabel);
						binding.statsCard.dateLabel.setText(allSourcesSelected ? ResourceIds.statsDateLabelAll : ResourceIds.statsDateLabel);
						binding.statsCard.seeMoreLabel.setText(allSourcesSelected ? ResourceIds.statsSeeMoreLabelAll : ResourceIds.statsSeeMoreLabel);
						binding.statsCard.noteLabel.setText(allSourcesSelected ? ResourceIds.statsNoteLabelAll : ResourceIds.statsNoteLabel);

						// A visible note gets a trailing asterisk that pairs with the footnote's
						// leading one. For example, the note "6h" becomes "6h *", and the
						// footnote, shown only in that case, reads "* " followed by the
						// statsFootnote string.
						binding.statsCard.setNote(noteVisibility ? note + " *" : note);

						binding.statsCard.footnote.setText("* " + getContext().getString(ResourceIds.statsFootnote));
						binding.statsCard.footnote.setVisibility(noteVisibility ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onStart() {
		// The listener is added after super.onStart and removed before super.onStop, so state
		// arrives only while the fragment is started; the parent must be a SleepSummaryFragment,
		// or the cast throws.
		super.onStart();

		( (SleepSummaryFragment) getParentFragment()).addListener(this);
	}

	@Override
	public void onStop() {
		( (SleepSummaryFragment) getParentFragment()).removeListener(this);

		super.onStop();
	}

	@Override
	public void onCheck(int groupPosition) {
		// groupPosition indexes the adapter, and a null item or a row without a parsed date opens
		// nothing.
		HeaderListAdapter.FeedItem item = (HeaderListAdapter.FeedItem) adapter.getItem(groupPosition);
		if (item != null && item.getDate() != null) {
			LocalSleepTableActivity.start(getActivity(), item.getDate());
		}
	}
}
