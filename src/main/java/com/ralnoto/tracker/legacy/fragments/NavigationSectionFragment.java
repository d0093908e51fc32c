/*
 * Shows a list of navigation sections, one row per NavigationSectionDataItem passed to
 * newInstance. The items travel through the fragment arguments as a parcelable list, and
 * onCreateView reads them back into a CapsuleListAdapter. For each row, getView lets the item
 * inflate its own layout, then fills in the title, the progress capsule and the capsule's
 * visibility. A tap is passed on to the tapped item's own click listener, and on every resume the
 * ListView is resized to fit its content.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationSectionFragment extends ListFragment {

	private CapsuleListAdapter adapter;

	public static NavigationSectionFragment newInstance(
			NavigationSectionDataItem... sectionItems) {

		ArrayList<NavigationSectionDataItem> arrayListSectionItems = new ArrayList<NavigationSectionDataItem>();
		// Arrays.asList only wraps the varargs array, so the items are copied into an ArrayList,
		// which is the type putParcelableArrayList accepts.
		arrayListSectionItems.addAll(Arrays.asList(sectionItems));
		NavigationSectionFragment fragment = new NavigationSectionFragment();
		Bundle args = new Bundle();

		// This key must match the one onCreateView reads, or the adapter is never built.
		args.putParcelableArrayList("LIST_KEY", arrayListSectionItems);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Makes the list redraw its rows so new progress values show. The adapter only exists after
	 * onCreateView has run with arguments present.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(MiscResourceIds.fragment_navigation_section,
				null);
		if (getArguments() != null) {

			List<NavigationSectionDataItem> sectionItems = getArguments()
					.getParcelableArrayList("LIST_KEY");
			adapter = new CapsuleListAdapter(getActivity(),
					MiscResourceIds.navigation_section_item,
					sectionItems);

		}

		setListAdapter(adapter);

		return v;

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Position indexes the same list the adapter was built from, so the row maps straight to
		// its data item.
		NavigationSectionDataItem selectedItem = (NavigationSectionDataItem) adapter.getItem(position);

		if (selectedItem != null) {

			View.OnClickListener listener = selectedItem.getClickListener();

			if (listener != null) {
				listener.onClick(v);
			}
		}

	}

	/**
	 * The layoutResId given to the superclass is not used for rows: each row comes from the item's
	 * inflateLayout, and the recycled buffer view is replaced whenever the item exists.
	 */
	private static class CapsuleListAdapter extends ArrayAdapter {

		private Context context;

		CapsuleListAdapter(Context context, int layoutResId,
				@NonNull List<NavigationSectionDataItem> list) {

			super(context, layoutResId, list);
			this.context = context;

		}

		@Override
		public View getView(int position, View buffer, ViewGroup parent) {
			View photoview = buffer;

			NavigationSectionDataItem currentItem = (NavigationSectionDataItem) getItem(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (currentItem != null) {
				photoview = currentItem.inflateLayout(inflater, parent);

				TextView title = photoview.findViewById(ResourceIds2.section_title);
				STTextProgressBar capsule = (STTextProgressBar) photoview
						.findViewById(ResourceIds2.section_progress);
				View frame = photoview
						.findViewById(ResourceIds2.section_frame);
				title.setText(currentItem.getLabelResId());
				// The row view takes the label resource id as its view id, so rows with different
				// labels get different ids.
				photoview.setId(currentItem.getLabelResId());
				capsule.setMax(currentItem.getMaxProgress());
				capsule.setProgress(currentItem.getProgress());
				currentItem.applyStyle();
				capsule.setVisibility((currentItem.isProgressVisible()) ? View.VISIBLE
						: View.GONE);
				frame.setVisibility(View.GONE);
			} else {
				Logger2
						.logInfo("CapsuleListAdapter: currentItem does not exist");
				// An empty placeholder is returned so getView never hands a null view to the
				// ListView.
				photoview = new View(parent.getContext());
			}

			return photoview;

		}

	}

	@Override
	public void onResume() {

		super.onResume();

		// This runs on each resume, so the list height follows the current row count.
		ViewUtils.setListViewHeightToContent(getListView());

	}

}
