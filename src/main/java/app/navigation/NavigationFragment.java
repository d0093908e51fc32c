/*
 * Hosts one TabbedFragment chosen by an integer key passed through the fragment arguments.
 * newInstance stores the key, and onViewCreated maps it to a tab-set index.
 */
package app.navigation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.fragments.HealthScoreFragment3;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;

public class NavigationFragment extends HealthScoreFragment3 {

    public static NavigationFragment newInstance(int navigationKey) {
        Bundle args = new Bundle();
        args.putInt("navigation_key", navigationKey);

        final NavigationFragment fragment = new NavigationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires arguments set through newInstance; without them, getArguments returns null and
        // this line throws.
        final int navigationKey = getArguments().getInt("navigation_key");

        switch (navigationKey) {

            // Keys 661, 662 and 663 map to indexes 1, 2 and 3. Any other value throws, including
            // the 0 that getInt returns when the key is absent.
            case 661:
                showFragment(TabbedFragment.newInstance(1));
                break;
            case 662:
                showFragment(TabbedFragment.newInstance(2));
                break;
            case 663:
                showFragment(TabbedFragment.newInstance(3));
                break;
            default:
                throw new RuntimeException("Navigation key should be provided.");
        }
    }

}
