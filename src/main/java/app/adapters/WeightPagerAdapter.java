/*
 * A FragmentPagerAdapter with four fixed pages, each a new fragment built in getItem. The view
 * model of each created fragment is appended to the list passed in by the caller. The page at
 * position 3 is also kept so that getWeightFragment can return it.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnoto.tracker.legacy.fragments.BaseBindingFragment;
import com.ralnoto.tracker.legacy.fragments.ChallengeCreateFragment;
import com.ralnoto.tracker.legacy.fragments.ChallengeCreateFragment2;

import java.util.List;

public class WeightPagerAdapter extends FragmentPagerAdapter {

    /**
     * Owned by the caller; grows by one entry on each successful getItem call.
     */
    private List viewModels;

    /**
     * Null until getItem has created page 3.
     */
    private ChallengeCreateFragment weightFragment;

    public WeightPagerAdapter(FragmentManager manager, List viewModels) {
        super(manager);
        this.viewModels = viewModels;
    }

    public ChallengeCreateFragment getWeightFragment() {
        return weightFragment;
    }

    @Override
    public int getCount() {
        // Matches the four cases, 0 to 3, in getItem.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        BaseBindingFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new com.ralnoto.tracker.legacy.fragments.CreateChallengeFragment2();
                break;
            case 1:
                fragment = new ChallengeCreateFragment2();
                break;
            case 2:
                fragment = new com.ralnoto.tracker.legacy.fragments.CreateChallengeFragment();
                break;
            case 3:
                fragment = new ChallengeCreateFragment();
                weightFragment = (ChallengeCreateFragment) fragment;
                break;
        }
        // The null check covers positions outside 0 to 3, for which null is returned and nothing
        // is added.
        if (fragment != null) viewModels.add(fragment.getViewModel());
        return fragment;
    }
}
