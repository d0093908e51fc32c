/*
 * Shows one social challenge as a tabbed pager. onCreate reads the fragment arguments, evicts
 * matching cached challenge entries and subscribes to ChallengeService. Each emitted challenge
 * goes to onChallengeLoaded, which builds a fresh ChallengePagerAdapter with two or three prebuilt
 * tab fragments, attaches it to the pager and tab strip, swaps in a new ChallengePageListener and
 * selects the requested tab. Until the first load, the pager holds an empty adapter from
 * createPagerAdapter. The public getters reach the content inside a tab through that tab's child
 * fragment manager, and onDestroy disposes the subscription.
 */
package challenges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeChatFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment2;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDiscussionFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesGeneralFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.List;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.disposables.Disposable;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import refresh.Refreshable2;

import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment;

public class ChallengeDetailsFragment extends TabbedFragment2 {
    /**
     * Argument key for the tab to open first; only the two tab-name constants below select
     * anything, and any other value, or a missing key read as "", leaves the pager where it is.
     */
    private static final String ACTIVE_TAB_NAME_KEY = "ACTIVE_TAB_NAME_KEY";
    private static final String LEADERBOARD_TAB_NAME = "LEADERBOARD_TAB_NAME";
    private static final String DISCUSSION_TAB_NAME = "DISCUSSION_TAB_NAME";

    private String challengeId;
    private String challengeName;
    /**
     * Stays false when the team-only-ranking argument is absent; it is passed on only to
     * SocialChallengeLeaderboardFragment2.
     */
    private boolean teamOnlyRanking = false;
    private String teamId;

    private ChallengePagerAdapter pagerAdapter2;

    /**
     * Incremented on every load before a new adapter is built; the adapter constructor copies it
     * so each adapter's item ids differ from those of earlier adapters.
     */
    private int adapterGeneration;

    /**
     * Kept so that a later load can detach the previous listener; without the removal, every
     * emission would add one more listener to the same pager.
     */
    private ChallengePageListener pageListener;

    /**
     * Null until the first emission, so hasDiscussionTab is false and getTabCount returns 2 before
     * loading.
     */
    private SocialChallenge challenge;

    private Disposable subscription;

    /**
     * Comments count as shown when custom is null or its hide flag is null, so the tab is dropped
     * only for an explicit true, or when social challenges are disabled in AppSettings.
     */
    private boolean hasDiscussionTab() {
        return challenge != null && (challenge.getCustom() == null || challenge.getCustom().isHideComments() == null || !challenge.getCustom().isHideComments()) && AppSettings.isSocialChallengesEnabled();
    }

    /**
     * Eviction predicate used in onCreate; TextUtils.equals also treats two null ids as equal.
     */
    private boolean matchesChallengeId(SocialChallenge socialChallenge) {
        return TextUtils.equals(socialChallenge.getId(), challengeId);
    }

    /**
     * Runs once per emission and rebuilds the pager instead of updating it. The field must be
     * assigned first because getTabCount and populateTabs read it through hasDiscussionTab.
     */
    private void onChallengeLoaded(SocialChallenge challenge) {
        this.challenge = challenge;

        // Must be bumped before the constructor below, which copies the current value into the
        // adapter.
        adapterGeneration++;
        pagerAdapter2 = new ChallengePagerAdapter(getChildFragmentManager(), getTabCount());
        pagerAdapter2.populateTabs(this.challenge);
        getViewPager().setAdapter(pagerAdapter2);
        // With the limit equal to the tab count, every tab stays within the retained range on
        // either side, so the pager keeps all tab fragments alive while swiping.
        getViewPager().setOffscreenPageLimit(getTabCount());
        getSlidingTabLayout().setViewPager(getViewPager());
        // The old listener belongs to the previous load; removing it keeps exactly one
        // ChallengePageListener on the pager.
        if (pageListener != null) {
            getViewPager().removeOnPageChangeListener(pageListener);
        }
        pageListener = new ChallengePageListener(this);
        getViewPager().addOnPageChangeListener(pageListener);
        // Runs after the adapter is set so the requested position exists; the arguments are read
        // again on every load, so each reload reselects the requested tab.
        selectActiveTab();

        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * The boolean parameter is stored under the team-only-ranking key, and onCreate reads it back
     * into teamOnlyRanking.
     */
    public static ChallengeDetailsFragment newInstance(String challengeId, String challengeName, boolean individualLeaderboard, String activeTab, String teamId) {
        ChallengeDetailsFragment fragment = new ChallengeDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
        args.putBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING", individualLeaderboard);
        args.putString(ACTIVE_TAB_NAME_KEY, activeTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the stored tab name to a pager position: the leaderboard name selects 1, and the
     * discussion name selects 2 only when that tab exists, so a request for a hidden discussion
     * tab leaves the current page.
     */
    private void selectActiveTab() {
        Bundle args = getArguments();
        if (args != null) {
            String activeTabName = args.getString(ACTIVE_TAB_NAME_KEY, "");
            switch (activeTabName) {
                case DISCUSSION_TAB_NAME:
                    if (hasDiscussionTab()) {
                        getViewPager().setCurrentItem(2);
                    }
                    break;
                case LEADERBOARD_TAB_NAME:
                    getViewPager().setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Refreshes depth-first, but only through fragments whose user-visible hint is set and that
     * implement Refreshable2; a fragment failing either check is skipped together with all of its
     * descendants.
     */
    private void refreshFragmentTree(Fragment parentFragment) {
        if (parentFragment.getUserVisibleHint() && parentFragment instanceof Refreshable2) {
            ((Refreshable2)parentFragment).refresh();

            List<Fragment> childFragments = parentFragment.getChildFragmentManager().getFragments();
            for (Fragment childFragment : childFragments) {
                refreshFragmentTree(childFragment);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return super.getContentLayoutId();
    }

    @Override
    protected int getTabCount() {
        // Must agree with populateTabs, which fills index 2 only when hasDiscussionTab holds.
        return hasDiscussionTab() ? 3 : 2;
    }

    public SocialChallengeLeaderboardFragment2 getLeaderboardFragment() {
        // Before any load the adapter has zero tabs, so this returns null.
        if (pagerAdapter2 == null || pagerAdapter2.getCount() < 2) {
            return null;
        }

        Fragment leaderboardTab = pagerAdapter2.getItem(1);

        if (leaderboardTab != null) {
            // Only tab 1's child fragment in the shared container is checked. For individual
            // challenges that tab is a SocialChallengeLeaderboardFragment, so this getter returns
            // null for them.
            Fragment leaderboardFragment2 = leaderboardTab.getChildFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
            if (leaderboardFragment2 instanceof SocialChallengeLeaderboardFragment2) {
                return (SocialChallengeLeaderboardFragment2)leaderboardFragment2;
            }
        }

        return null;
    }

    public SocialChallengesDetailsFragment getDetailsFragment() {
        // Zero tabs means no challenge has loaded yet.
        if (pagerAdapter2 == null || pagerAdapter2.getCount() == 0) {
            return null;
        }

        Fragment generalTab = pagerAdapter2.getItem(0);

        if (generalTab != null) {
            // Tab 0 is the general or chat fragment; it is returned only when that tab's container
            // holds a SocialChallengesDetailsFragment.
            Fragment detailsFragment = generalTab.getChildFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
            if (detailsFragment instanceof SocialChallengesDetailsFragment) {
                return (SocialChallengesDetailsFragment)detailsFragment;
            }
        }

        return null;
    }

    // No tabs until the challenge has been loaded
    @Override
    protected ChallengePagerAdapter createPagerAdapter() {
        // The arrays are zero-length, so getCount is 0 and the refresh and permission loops do
        // nothing until onChallengeLoaded replaces this adapter.
        pagerAdapter2 = new ChallengePagerAdapter(getChildFragmentManager(), 0);
        return pagerAdapter2;
    }

    public void refreshAllFragments() {
        if (pagerAdapter2 == null) {
            return;
        }
        // Indexed by tab position. The fragments are built in populateTabs rather than on demand
        // in getItem.
        Fragment[] fragments = pagerAdapter2.getFragments2();
        if(fragments == null || fragments.length == 0) {
            return;
        }

        for(Fragment fragment : fragments) {
            refreshFragmentTree(fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // Each key is read only when present, so fields without an argument keep their
            // defaults.
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_NAME")) {
                challengeName = args.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
            }
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING")) {
                teamOnlyRanking = args.getBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING");
            }
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")) {
                teamId = args.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
            }
        }

        // The title from the arguments appears at once, before the challenge has loaded.
        if (!TextUtils.isEmpty(challengeName)) {
            setActionBarTitle(challengeName);
        }

        // The progress indicator shown here is dismissed at the end of onChallengeLoaded.
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
        if (challengeId != null) {
            // Removes every cached GET_CHALLENGE entry whose id equals challengeId before
            // subscribing; the predicate casts each cached entry to SocialChallenge.
            CacheManager.INSTANCE.removeAny(RequestType.GET_CHALLENGE, o -> matchesChallengeId((SocialChallenge) o));
        }
        // The value callback sends each emission to onChallengeLoaded, and errors are only logged
        // through Logger2; the subscription is made even when challengeId is null.
        subscription = ChallengeService.getInstance3().subscribeChallenge(challengeId,
                challenge -> onChallengeLoaded((SocialChallenge) challenge),
                throwable -> Logger2.logException((Throwable) throwable)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops later emissions from reaching onChallengeLoaded, which uses the child
        // fragment manager and the pager views.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwards the permission result to every prebuilt tab fragment in position order; before
        // the first load there are none.
        if (pagerAdapter2 == null) {
            return;
        }
        Fragment[] fragments = pagerAdapter2.getFragments2();

        if(fragments == null || fragments.length == 0) {
            return;
        }

        for(Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Owns fixed-size fragment and title arrays sized at construction. populateTabs fills them,
     * and getItem hands back those prebuilt fragments by position.
     */
    private class ChallengePagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;
        private String[] titles;
        private final long generation;

        ChallengePagerAdapter(FragmentManager fm, int tabCount) {
            // Under this behaviour only the current page's fragment is resumed, while the other
            // tabs are held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            generation = adapterGeneration;
            fragments = new Fragment[tabCount];
            titles = new String[tabCount];
        }

        Fragment[] getFragments2() {
            return fragments;
        }

        /**
         * The arrays must have length 2, or 3 when hasDiscussionTab holds, as produced by
         * getTabCount in onChallengeLoaded. Quiz challenges get a chat tab at 0. Index 1 uses the
         * individual or team leaderboard and is titled best photo only when both flags hold.
         */
        public void populateTabs(SocialChallenge challenge) {
            if (challenge.isQuizChallenge()) {
                fragments[0] = SocialChallengeChatFragment.newInstance(challengeId, teamId);
            } else {
                fragments[0] = SocialChallengesGeneralFragment.newInstance(challengeId, teamId);
            }
            titles[0] = getString(ResourceIds.tabGeneral);

            if (ChallengeUtils.isIndividual(challenge)) {
                fragments[1] = SocialChallengeLeaderboardFragment.newInstance(challengeId, challengeName);
            } else {
                fragments[1] = SocialChallengeLeaderboardFragment2.newInstance(challengeId, challengeName, teamOnlyRanking, teamId);
            }
            if (challenge.isElvoNor() && challenge.isBestPhotoByJury()) {
                titles[1] = getString(ResourceIds.tabBestPhoto);
            } else {
                titles[1] = getString(ResourceIds.tabLeaderboard);
            }

            if (hasDiscussionTab()) {
                fragments[2] = SocialChallengesDiscussionFragment.newInstance(challengeId);
                titles[2] = getString(ResourceIds.tabDiscussion);
            }
            // Tells the pager that the count and items have changed after the arrays are filled.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public long getItemId(int position) {
            // Distinct per adapter so each rebuilt pager adds its own prebuilt fragments.
            return (generation << 32) | position;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The teams list shown in one of the tabs, or null while the challenge is not loaded or no
     * attached tab shows it.
     */
    public SocialChallengeTeamsFragment getTeamsFragment() {
        if (pagerAdapter2 == null) {
            return null;
        }
        // Scans tabs in position order and returns the first match; tabs not yet added are skipped
        // before their child fragment manager is queried.
        for (int i = 0; i < pagerAdapter2.getCount(); i++) {
            Fragment tab = pagerAdapter2.getItem(i);
            if (tab != null && tab.isAdded()) {
                Fragment content = tab.getChildFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
                if (content instanceof SocialChallengeTeamsFragment) {
                    return (SocialChallengeTeamsFragment) content;
                }
            }
        }
        return null;
    }
}
