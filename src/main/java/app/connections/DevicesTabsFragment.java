/*
 * Hosts a two-page tabbed screen: page 0 lists services and page 1 lists devices. onCreate fills
 * the fragments and tabTitles arrays inherited from the tabbed base class, and the inner adapter
 * returns entries from those same arrays by position. newInstance stores a flag in the arguments,
 * onCreate reads it back, and onViewCreated uses it to open the devices page first.
 */
package app.connections;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

public class DevicesTabsFragment extends TabbedFragment2 {

    private boolean openDevicesTab = false;

    /**
     * The flag travels in the arguments Bundle so it survives fragment recreation, and onCreate
     * reads it back under the same key.
     */
    public static DevicesTabsFragment newInstance(boolean openDevicesTab) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OPEN_DEVICES_TABS", openDevicesTab);

        DevicesTabsFragment fragment = new DevicesTabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return MiscResourceIds.devices_tabs_fragment;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TabsAdapter(getChildFragmentManager());
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Defaults to false if the key is absent. This assumes arguments were set, as newInstance
        // does.
        openDevicesTab = bundle.getBoolean("OPEN_DEVICES_TABS", false);
        fragments[0] = new ServicesListFragment();
        tabTitles[0] = getString(ResourceIds.ServicesTab);
        fragments[1] = new DeviceListFragment();
        tabTitles[1] = getString(ResourceIds.DevicesTab);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A limit equal to the tab count (2) keeps both pages alive, so switching tabs does not
        // tear down and rebuild the other list.
        getViewPager().setOffscreenPageLimit(getTabCount());
        if (openDevicesTab) {
            // Index 1 is the DeviceListFragment page created in onCreate.
            getViewPager().setCurrentItem(1);
        }
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, and off-screen
            // pages stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return (getTabCount());
        }

        @Override
        public Fragment getItem(int position) {
            return (fragments[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (tabTitles[position]);
        }
    }

}
