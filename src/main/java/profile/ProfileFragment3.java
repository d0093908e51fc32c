/*
 * Hosts four profile tab fragments in a view pager and loads the current user's profile in the
 * background. Avatar, header image and location go into one shared UserHeaderData, which is
 * re-applied to the first tab's header fragment after each change. Tabs are built once, on
 * whichever of onCreate or onStart runs first, and that same step starts the profile request.
 * ProfileSubscriber receives the result and calls back into updateAvatar, updateHeader and
 * updateLocation. Request subscriptions live in one CompositeDisposable that onDestroy empties and
 * disposes, and activity and permission results are relayed to the header fragment of the visible
 * tab.
 */
package profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import app.di.Session;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.network3.ApiClient;

/**
 * Fragment that presents a series of tabs. The actual content is represented by other fragments.
 */

public class ProfileFragment3 extends TabbedFragment2 {

    private final CompositeDisposable disposables = new CompositeDisposable();

    private Disposable profileSubscription;

    /**
     * Sized by getTabCount() while the fields initialize, which gives 4 here; setUpTabs fills
     * slots 0 to 3, so the tab count and the slots filled have to change together.
     */
    private BaseProfileFragment[] tabFragments = new BaseProfileFragment[getTabCount()];
    /**
     * Null until setUpTabs runs, so it doubles as the marker that tabs and the profile request
     * have already been set up.
     */
    private UserHeaderData headerData;

    private void setUpTabs() {
        // Both onCreate and onStart call this, and this null check means tabs are created and
        // loadProfile starts only once per fragment instance.
        if (headerData == null) {
            headerData = new UserHeaderData();
            tabFragments[0] = new ProfileFragment();
            tabTitles[0] = getString(ResourceIds.profile_tab_title);
            tabFragments[1] = new ProfileFragment2();
            tabTitles[1] = getString(ResourceIds.second_profile_tab_title);
            tabFragments[2] = new SettingsFragment();
            tabTitles[2] = getString(ResourceIds.settings_tab_title);
            // extraTabFragment is filled through ProfileFragmentInjector, so that injection has to
            // happen before the first onCreate or onStart reaches this line.
            tabFragments[3] = extraTabFragment;
            tabTitles[3] = getString(ResourceIds.extra_tab_title);
            // only now really start to fetch the profile data
            loadProfile();
        }
    }

    /**
     * Requires setUpTabs to have run so headerData exists; the whole header data is re-applied, so
     * a location or header href set earlier stays visible.
     */
    final void updateAvatar(String href) {
        headerData.setAvatarHref(href);
        tabFragments[0].getHeaderFragment().applyUserHeader(headerData);
    }

    final void updateHeader(String href) {
        headerData.setHeaderHref(href);
        tabFragments[0].getHeaderFragment().applyUserHeader(headerData);
    }

    @Override
    protected int getContentLayoutId() {
        return MiscResourceIds.fragment_profile_tabs;
    }

    @Override
    protected int getTabCount() {
        return 4;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new ProfilePagerAdapter(getChildFragmentManager());
    }

    private class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        public ProfilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instances every time instead of creating fragments, so the
            // adapter never builds a new tab on its own.
            return tabFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    public void loadProfile() {
        Observable o = HealthDataService2.getInstance().fetchCurrentUserProfile();
        // the filter is built but not passed to the request
        Map<String, String> filter = new HashMap<>();
        filter.put("limit", "1");
        filter.put("before", DateUtils2.formatTomorrowYmd());
        // subscribeWith returns the ProfileSubscriber it was given, a DisposableObserver, which is
        // why the cast to Disposable holds. The network call runs on the ApiClient scheduler and
        // the callbacks run on the main thread, so the subscriber can update views.
        profileSubscription = (Disposable) o
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProfileSubscriber(this));
        disposables.add(profileSubscription);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // The pager's current position picks the tab; for example, with the settings tab shown,
        // index 2 is used, and a null header fragment means the result is dropped.
        Fragment childFragment = tabFragments[viewPager.getCurrentItem()].getHeaderFragment();
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateLocation(Location loc) {
        if (loc != null) {
            headerData.setLocation(loc);
            tabFragments[0].getHeaderFragment().applyUserHeader(headerData);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Session) context.getApplicationContext()).getRepository().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs();
    }

    @Override
    public void onDestroy() {
        // clear disposes the running requests, and dispose also marks the composite as disposed,
        // so anything added afterwards is disposed at once.
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment childFragment = tabFragments[viewPager.getCurrentItem()].getHeaderFragment();
        if (childFragment != null) {
            childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads back the hrefs that ProfileSubscriber stored in settings; this only updates
        // headerData and does not re-apply it to the header fragment.
        if (headerData != null) {
            headerData.setAvatarHref(TrackerApplication.getInstance2().getSettings().getAvatarHref());
            headerData.setHeaderHref(TrackerApplication.getInstance2().getSettings().getHeaderHref());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // keep all tab pages alive
        getViewPager().setOffscreenPageLimit(getTabCount());
    }

    /**
     * Package-visible so ProfileFragmentInjector can set it from outside the class.
     */
    BaseProfileFragment extraTabFragment;

    View.OnClickListener retryClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry only happens once a first request exists. CompositeDisposable.remove
                    // also disposes the old subscription, and loadProfile then stores and tracks
                    // the new one; media errors in ProfileSubscriber use this listener, so a
                    // failed image reloads the whole profile.
                    if (profileSubscription != null) {
                        disposables.remove(profileSubscription);
                        loadProfile();
                    }
                }
            };

}
