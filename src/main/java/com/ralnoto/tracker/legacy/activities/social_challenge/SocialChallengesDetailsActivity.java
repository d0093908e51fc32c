/*
 * Shows one social challenge. It can be opened with a challenge id, a team id or a participant id,
 * and createFragment picks a matching SocialChallengesHookFragment. Once the challenge is known,
 * setChallenge stores it, rebuilds the menu and replaces the hook with a ChallengeDetailsFragment,
 * passing the tab name and team id from the intent. Request 3 with result 4 refreshes every tab,
 * and a team picked through request 1 updates the details and teams tabs. While resultSet is set,
 * back finishes with result 4. dialogFactory is injected in onCreate and is used for the
 * challenge-options dialog.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesHookFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import app.di.Session;

import challenges.ChallengeDetailsFragment;

import app.core.DialogFactory;
import app.core.AppSettings;
import app.core.TrackerApplication;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import org.parceler.Parcels;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

public class SocialChallengesDetailsActivity extends LegacyScreenD {

    /**
     * Package-private so ChallengeDetailsBinder can assign it. It must be set before the
     * challenge-options item is chosen, because createDialog is called on it directly.
     */
    DialogFactory dialogFactory;

    /**
     * Once true, back finishes with result 4 instead of the default back handling.
     */
    private boolean resultSet;
    /**
     * Null until setChallenge runs; until then onPrepareOptionsMenu changes no items and the
     * options dialog uses an empty creator id.
     */
    private SocialChallenge challenge;

    public static Intent createIntent(Context context, String challengeId) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        return intent;
    }

    /**
     * start and startForResult pass a null state, and onCreate then logs a state built from the
     * localized root name.
     */
    public static Intent createIntentWithState(Context context, String challengeId, TrackingState state) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        intent.putExtra("tracking state", Parcels.wrap(state));
        return intent;
    }

    /**
     * The value is stored under a key chosen by the caller. createFragment checks only its fixed
     * keys, so the value is found there only when uniqueKey equals one of them.
     */
    public static Intent createIntentWithExtra(Context context, String extra, String uniqueKey) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra(uniqueKey, extra);
        return intent;
    }

    public static Intent createIntentWithTab(Context context, String challengeId, String challengeTab) {
        // The tab name is read later in setChallenge, not in createFragment.
        Intent intent = createIntent(context, challengeId);
        intent.putExtra("ACTIVE_TAB_NAME_KEY", challengeTab);
        return intent;
    }

    /**
     * No challenge id is stored, so createFragment takes its participant branch whenever this id
     * is non-empty.
     */
    public static Intent createParticipantIntent(Context context, String ChallengeParticipantId, String challengeTab) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID", ChallengeParticipantId);
        intent.putExtra("ACTIVE_TAB_NAME_KEY", challengeTab);
        return intent;
    }

    public static Intent createTeamIntent(Context context, String teamId) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
        return intent;
    }

    /**
     * Passed to CommonUtils.mapOrDefault in setChallenge with an empty-string default.
     */
    private static String getActiveTabName(Intent intent) {
        return intent.getStringExtra("ACTIVE_TAB_NAME_KEY");
    }

    private static String getTeamIdExtra(Intent intent) {
        return intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
    }

    public static void start(Context context, SocialChallenge challenge) {
        context.startActivity(createIntentWithState(context, challenge.getId(), null));
    }

    public static void startForResult(Activity activity, SocialChallenge challenge, int requestCode) {
        activity.startActivityForResult(createIntentWithState(activity, challenge.getId(), null), requestCode);
    }

    /**
     * activeTabId becomes the extra key and challengeId its value.
     */
    public static void startWithExtra(Context context, String challengeId, String activeTabId) {
        context.startActivity(createIntentWithExtra(context, challengeId, activeTabId));
    }

    protected void setUpToolbar() {
        // The toolbar is looked up by resource id, not taken from an inherited field.
        setSupportActionBar(findViewById(ResourceIds2.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_navigation_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        // Invalidating the menu makes onPrepareOptionsMenu run again with the newly stored
        // challenge, which sets the share and options items.
        invalidateOptionsMenu();
        // hideRanks is false when custom or its flag is null. For example, custom present with a
        // null flag gives false, and a flag of TRUE gives true.
        boolean hideRanks = challenge.getCustom() != null && challenge.getCustom().isHideParticipantRanks() != null ? challenge.getCustom().isHideParticipantRanks() : false;
        ChallengeDetailsFragment host = ChallengeDetailsFragment.newInstance(challenge.getId(), challenge.getName(), hideRanks
                , CommonUtils.mapOrDefault(getIntent(), SocialChallengesDetailsActivity::getActiveTabName, ""), CommonUtils.mapOrDefault(getIntent(), SocialChallengesDetailsActivity::getTeamIdExtra, ""));
        // The hook fragment in the container is replaced by the details host.
        replaceFragment(host, true);
    }

    public void setResultSet(boolean resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 with result 4 is the code the edit screens return when they have a result. It
        // sets resultSet and refreshes all tabs.
        switch (requestCode) {
            case 3:
                if (4 == resultCode) {
                    setResultSet(true);
                    // The cast requires setChallenge to have already put a
                    // ChallengeDetailsFragment in the container.
                    ChallengeDetailsFragment detailsFragment = (ChallengeDetailsFragment) getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
                    if (null != detailsFragment) detailsFragment.refreshAllFragments();
                }
                break;
            case 1:
                // A team was picked: show it in the details tab and reload the team list
                if (resultCode == Activity.RESULT_OK) {
                    // Requires data to be non-null and to carry the chosen team under the team
                    // key.
                    final ChallengeTeam team = Parcels.unwrap(data.getParcelableExtra("ChallengeUtils:KEY_TEAM"));
                    final ChallengeDetailsFragment detailsFragment = (ChallengeDetailsFragment) getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
                    // detailsFragment is used without a null check, so setChallenge must have run
                    // first; only the details tab it returns is checked for null.
                    final SocialChallengesDetailsFragment fragment = detailsFragment.getDetailsFragment();
                    if (fragment != null) {
                        // The picked team is shown first, and then the tab reloads.
                        fragment.onTeamClick(team);
                        fragment.refresh();
                    }

                    // The team list is reloaded only when the challenge is loaded and not
                    // individual.
                    if (this.challenge != null && !ChallengeUtils.isIndividual(this.challenge)) {
                        final SocialChallengeTeamsFragment teamsFragment = detailsFragment.getTeamsFragment();
                        if (teamsFragment != null) {
                            teamsFragment.reloadTeams();
                        }
                    }
                }
                break;
            default:
                // Requests 1 and 3 never reach super, so fragments do not receive those results
                // through it.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (resultSet) {
            // Result 4 is what SocialChallengesActivity checks, together with request 2, before
            // refreshing its tabs.
            setResult(4);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).getRepository().inject(this);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setUpToolbar();
        // Null when the activity was launched through an intent builder other than
        // createIntentWithState, or when that builder was given a null state.
        TrackingState state = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (state != null) {
            // The caller's state object is changed in place to carry this screen's root name
            // before it is logged.
            state.setRootActivityName(getString(ResourceIds.challenge_details_root_name));
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.SOCIAL_CHALLENGES_VIEW_CHALLENGE_SCREEN_CREATED, state);
        } else {
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.SOCIAL_CHALLENGES_VIEW_CHALLENGE_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.challenge_details_root_name)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == ResourceIds2.action_share) {
            // The share URL and the dialog are both built from the stored challenge.
            DialogHelper.getInstance().showChallengeDialog(this, ShareHelper.challengeUrl(challenge), challenge);
            return true;
        } else if (itemId == ResourceIds2.action_challenge_options) {
            // Options need the challenge id extra, so launches by team or participant id do
            // nothing here. The creator id falls back to an empty string until the challenge
            // loads.
            String challengeId = getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID");
            if (challengeId != null) {
                String creatorId = challenge != null ? challenge.getCreatorId() : "";
                DialogFactory.DialogRequest.ChallengeDialogRequest request = new DialogFactory.DialogRequest.ChallengeDialogRequest(CommonUtils.nullToEmptyString(creatorId), challengeId);
                final DialogFragment dialogFragment = dialogFactory.createDialog(request);
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
            }
        }

        // The options branch does not return, so after showing the dialog it also reaches this
        // super call; the share branch returns true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (challenge != null) {
            Sharing sharing = challenge.getSharing();
            // Once the challenge is known, the extra and secondary items are always hidden.
            menu.findItem(ResourceIds2.action_details_extra).setVisible(false);
            menu.findItem(ResourceIds2.action_details_secondary).setVisible(false);
            // Share is shown only when sharing is enabled in the app settings and the challenge is
            // public and not a group share. For example, public with group true stays hidden.
            menu.findItem(ResourceIds2.action_share).setVisible(AppSettings.isSharingEnabled() && sharing != null && sharing.getThePublic() && !sharing.getGroup());
            menu.findItem(ResourceIds2.action_challenge_options).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here the superclass sees the permission result before the fragment does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // The challenge id wins over the team id, and the team id wins over the participant id.
        if (intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_ID")) {
            return SocialChallengesHookFragment.newInstanceWithChallengeId(intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
        } else if (intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")) {
            return SocialChallengesHookFragment.newInstanceWithTeamId(intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID"));
        } else {
            // With a null or empty participant id, this falls back to the challenge-id factory.
            // Because hasExtra for that key was already false, the id passed is null.
            if (CommonUtils.isNullOrEmptyText(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))) {
                return SocialChallengesHookFragment.newInstanceWithChallengeId(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
            }
            return SocialChallengesHookFragment.newInstanceWithParticipantId(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"));
        }
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.challenge_details_title;
    }
}
