/*
 * Page-change listener that ChallengeDetailsFragment installs on its pager on each load. Its only
 * action is to hide the soft keyboard when a page is selected, and it ignores scroll callbacks.
 */
package challenges;

import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

class ChallengePageListener implements ViewPager.OnPageChangeListener {
    final ChallengeDetailsFragment fragment;

    ChallengePageListener(ChallengeDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // hide keyboard on page change
        if (fragment.getActivity() != null) {
            // Runs only while the fragment has an activity; the view currently focused in that
            // activity is passed on to be un-focused.
            ViewUtils.hideSoftKeyboard(fragment.getActivity().getCurrentFocus());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
