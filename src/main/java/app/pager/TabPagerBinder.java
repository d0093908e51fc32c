package app.pager;

import androidx.core.util.Consumer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Ties a tab row to a pager: the tabs follow the pager's pages, and each page the user lands on
 * (by swiping or by tapping its tab) is reported by its position.
 */
public final class TabPagerBinder {

    private TabPagerBinder() {
    }

    public static void bind(ViewPager viewPager, PagerAdapter adapter, TabLayout tabLayout,
                            Consumer<Object> onPageSelected) {
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageSelected.accept(position);
            }
        });
    }
}
