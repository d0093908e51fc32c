/*
 * Hosts a set of tabbed pages. Subclasses supply the tab count and a pager adapter. Once the view
 * exists, this class inflates the layout, attaches the adapter to the ViewPager and links the
 * sliding tab strip to it. The fragments and tabTitles arrays are sized by the tab count for
 * subclasses to fill.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public abstract class TabbedFragment2 extends Fragment {

	/**
	 * getTabCount() runs here, during this class's field initialization and before any subclass
	 * field or constructor body, so it must return a value that does not depend on subclass state.
	 */
	protected Fragment[] fragments = new Fragment[getTabCount()];

	protected String[] tabTitles = new String[getTabCount()];

	protected PagerAdapter pagerAdapter;

	protected ViewPager viewPager;

	private SlidingTabLayout slidingTabLayout;

	public SlidingTabLayout getSlidingTabLayout() {
		return slidingTabLayout;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	protected abstract PagerAdapter createPagerAdapter();

	protected abstract int getTabCount();

	protected int getContentLayoutId() {
		return MiscResourceIds.fragment_tabs;
	}

	public void setActionBarTitle(int titleId) {
		// The host activity must be an AppCompatActivity or this cast throws ClassCastException;
		// an activity without an action bar is skipped silently.
		AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
		ActionBar actionBar = mainActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	public void setActionBarTitle(String title) {
		AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
		ActionBar actionBar = mainActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(getContentLayoutId(), container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = view.findViewById(ResourceIds2.view_pager);

		pagerAdapter = createPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		slidingTabLayout = view.findViewById(ResourceIds2.sliding_tabs);
		slidingTabLayout.setViewPager(viewPager);

		// A limit equal to the tab count keeps every page's view alive once created, so switching
		// tabs does not rebuild pages.
		viewPager.setOffscreenPageLimit(getTabCount());
	}
}
