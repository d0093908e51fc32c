/*
 * Shows one group as two tabs in a ViewPager: members first, then challenges. Both child fragments
 * receive this fragment's arguments, which carry the group id under "DBGroup._id" as put there by
 * newInstance. onCreate rejects a fragment that has no arguments. An optional SelectionListener is
 * told the page index when the view is created, when a page is selected, and when the refresh menu
 * item is used. A refresh also posts a sticky event asking for social notification counters to be
 * refreshed.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.StringResources;
import app.core.TrackerApplication;

import app.screens2.SelectionListener;

import analytics.events.ScreenEvent;

public class GroupTabsFragment extends TabbedFragment2 {

    private ViewPager pager;

    private int startPage;

    private SelectionListener pageListener;

    /**
     * Null arguments give null. A missing or empty id adds no where clause, so the newest group by
     * _id is returned. Otherwise it returns the newest row whose groupId matches. For example,
     * newInstance(null) stores null, getString falls back to "", and the newest group of all is
     * loaded.
     */
    protected static DBGroup loadGroup(Bundle arguments) {

        if (arguments == null) {
            return null;
        }
        String _id = arguments.getString("DBGroup._id", "");

        From from = new Select().from(DBGroup.class);

        if (!TextUtils.equals(_id, "")) {
            from = from.where("groupId = ?", _id);
        }

        return (DBGroup)
                from.orderBy("_id DESC").executeSingle();

    }

    public static GroupTabsFragment newInstance(String id) {
        GroupTabsFragment frag = new GroupTabsFragment();
        Bundle args = new Bundle();
        args.putString("DBGroup._id", id);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getContentLayoutId() {
        return MiscResourceIds.fragment_group_tabs;
    }

    @Override
    protected int getTabCount() {
        // The adapter fills exactly indices 0 and 1 of tabTitles and fragments, so this count has
        // to stay in step with it.
        return 2;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new GroupPagerAdapter(getChildFragmentManager());
    }

    public void setPageListener(SelectionListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The start page is read only when the pager adapter is constructed, so it has to be set
     * before createPagerAdapter runs.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every instance must come with arguments, because the children and loadGroup read the
        // group id from them.
        setHasOptionsMenu(true);
        if (this.getArguments() == null) {
            throw new IllegalArgumentException();
        }
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.SOCIAL_GROUPS_SCREEN_CREATED, null);
    }

    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsMisc.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == ResourceIds2.action_refresh) {
            // The listener is re-notified with the current page and the counter event is posted
            // only when both the listener and the pager exist. Either way, the item falls through
            // to the superclass.
            if(pageListener != null && pager != null) {
                pageListener.onSelected(pager.getCurrentItem());
                EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle(StringResources.groups_title);
        pager = (ViewPager) view.findViewById(ResourceIds2.view_pager);
        // The listener is told page 0 when the view is created, whatever startPage holds.
        if(pageListener != null) {
            pageListener.onSelected(0);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(pageListener != null && pager != null) {
                    pageListener.onSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private class GroupPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both child fragments are built eagerly here, and the tab titles and fragment slots are
         * filled at construction. Each new adapter therefore replaces both pages.
         */
        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);

            // Only the members tab receives startPage.
            Fragment groupMembers = GroupMembersFragment.newInstance(startPage);
            Fragment challenges = new SocialChallengesFragment();

            // Both children get the same arguments as this fragment, so they see the same group
            // id.
            groupMembers.setArguments(GroupTabsFragment.this.getArguments());
            challenges.setArguments(GroupTabsFragment.this.getArguments());

            tabTitles[0] = getString(StringResources.members_tab_title);
            tabTitles[1] = getString(StringResources.challenges_tab_title);

            fragments[0] = groupMembers;
            fragments[1] = challenges;
        }

        public int getCount() {
            return getTabCount();
        }

        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
