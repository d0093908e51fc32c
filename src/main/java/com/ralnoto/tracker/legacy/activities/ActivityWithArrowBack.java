/*
 * onCreate reads an int screen key and an optional nested params bundle from the intent, picks the
 * matching fragment in a switch, installs it, and records a screen event. createIntent and the two
 * start helpers are the writers of those extras. onBackPressed reads the key again so that
 * settings screens can save pending sharing changes before the activity closes. configureActionBar
 * sets the back arrow.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.FeelingsFragment;
import com.ralnoto.tracker.legacy.fragments.FriendDirectoryFragment;
import com.ralnoto.tracker.legacy.fragments.FriendsListFragment;
import com.ralnoto.tracker.legacy.fragments.PendingFriendRequestsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenges.CreatedSocialChallengesFragment;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import connections.ConnectedServicesFragment;
import app.connections.HealthConnectFragment;
import app.connections.HuaweiConnectFragment;
import app.connections.ServiceConnectionFragment;

import core.R;
import app.core.TrackerApplication;

import app.challenges.list.SocialChallengesAdapter;

import analytics.events.ScreenEvent;

import profile.PrivacySettingsFragment;

/**
 * Activity that hosts a single fragment, chosen by the intent key, and shows a back arrow.
 */
public class ActivityWithArrowBack extends FragmentHostActivity
{

    /**
     * Extra names for the key and the params bundle; the last two name a title inside params and
     * the argument handed on to the settings fragment.
     */
    private static final String INTENT_KEY = "ActivityWithArrowBack.INTENT_KEY";
    private static final String INTENT_PARAMS_KEY = "ActivityWithArrowBack.INTENT_PARAMS_KEY";
    private static final String FRAGMENT_TITLE_EXTRA = "ActivityWithArrowBack.FRAGMENT_TITLE_EXTRA";
    private static final String TITLE_ARGUMENT_EXTRA = "TITLE_ARGUMENT_EXTRA";

    /**
     * Screen keys that callers pass to start; each value is distinct and must match a case in
     * onCreate, and any other value installs no fragment.
     */
    private static final int INTENT_FEELINGS = 43975;
    private static final int INTENT_DIRECTORY = 43971;
    private static final int INTENT_FRIENDS = 43970;
    private static final int INTENT_REQUESTS = 43976;
    private static final int INTENT_CHALLENGES = 43978;
    private static final int INTENT_SETTINGS = 43973;
    private static final int INTENT_SETTINGS_WITH_TITLE = 43979;
    private static final int INTENT_SERVICE_CONNECT = 43974;
    private static final int INTENT_BRANDED_SERVICE_CONNECT = 43980;
    private static final int INTENT_CONNECTED_SERVICES = 43977;
    private static final int INTENT_HUAWEI = 43981;
    private static final int INTENT_APPLE_HEALTH = 703743;

    public static Intent createIntent(Context context, int intentKey, Bundle intentParams) {
        Intent intent = new Intent(context, ActivityWithArrowBack.class);
        intent.putExtra(INTENT_KEY, intentKey);

        // The params extra is left out when null, and onCreate checks for it with containsKey.
        if (null != intentParams) {
            intent.putExtra(INTENT_PARAMS_KEY, intentParams);
        }
        return intent;
    }

    public static void start(Context context, int intentKey) {
        Intent target = createIntent(context, intentKey, null);
        context.startActivity(target);
    }

    public static void startWithParams(Context context, int intentKey, Bundle params) {
        Intent target = createIntent(context, intentKey, params);
        context.startActivity(target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        // createIntent always puts the key, so an extras bundle exists for intents built here.
        Bundle intentExtras = getIntent().getExtras();
        int targetKey = intentExtras.getInt(INTENT_KEY);

        // The connected-service count defaults to 0 without params; the connected-services, health
        // and service-connect screens use it.
        int numServicesConnected = 0;
        if (intentExtras.containsKey(INTENT_PARAMS_KEY)) {
            numServicesConnected = intentExtras.getBundle(INTENT_PARAMS_KEY)
                    .getInt("bundle_key_services_connected");
        }

        switch (targetKey) {
            case INTENT_FEELINGS:
                Fragment feelingsFragment = new FeelingsFragment();
                replaceFragment(feelingsFragment, false);
                break;
            case INTENT_FRIENDS:
                Fragment friendsFragment = new FriendsListFragment();
                replaceFragment(friendsFragment, false);
                break;
            case INTENT_REQUESTS:
                Fragment requestsFragment = PendingFriendRequestsFragment.newInstance();
                replaceFragment(requestsFragment, false);
                break;
            case INTENT_DIRECTORY:
                Fragment directoryFragment = new FriendDirectoryFragment();
                replaceFragment(directoryFragment, false);
                break;
            case INTENT_CHALLENGES: {
                // Without params the title is null; with params, a missing title becomes an empty
                // string.
                Fragment challenges = CreatedSocialChallengesFragment
                        .newInstance(intentExtras.containsKey(INTENT_PARAMS_KEY) ?
                                CommonUtils.nullToEmptyString(intentExtras.
                                        getBundle(INTENT_PARAMS_KEY)
                                        .getString(SocialChallengesAdapter.BUNDLE_KEY_CHALLENGES_TITLE))
                                : null);
                replaceFragment(challenges, false);
            }
            break;
            case INTENT_SETTINGS: {
                Fragment fragment = new PrivacySettingsFragment();
                replaceFragment(fragment, false);
                break;
            }
            case INTENT_SETTINGS_WITH_TITLE: {
                Fragment fragment = new PrivacySettingsFragment();
                // get what we need to change the title
                // this may be null
                Bundle args = intentExtras.getBundle(INTENT_PARAMS_KEY);
                // Without params the fragment gets no arguments.
                if (args != null) {
                    // The title is copied under TITLE_ARGUMENT_EXTRA so the fragment can read it
                    // from its arguments.
                    String b = CommonUtils.nullToEmptyString(args.getString(FRAGMENT_TITLE_EXTRA));
                    if (b != null) {
                        Bundle fragmentArgs = new Bundle();
                        fragmentArgs.putString(TITLE_ARGUMENT_EXTRA, b);
                        fragment.setArguments(fragmentArgs);
                    }
                }
                replaceFragment(fragment, false);
                break;
            }
            case INTENT_CONNECTED_SERVICES: {
                Fragment fragment = ConnectedServicesFragment.newInstance(numServicesConnected);
                replaceFragment(fragment, false);
                break;
            }
            case INTENT_BRANDED_SERVICE_CONNECT:
                // The branded variant applies the activity theme and system bar colors, then
                // builds the same service connection fragment.
                BrandingHelper.getInstance(this);
                BrandingHelper.applyActivityTheme(this);
                BrandingHelper.getInstance(this);
                BrandingHelper.applySystemBarColors(this);
                // falls through to the service connection screen
            case INTENT_SERVICE_CONNECT: {
                // args for the fragment
                String serviceId = null;
                String serviceName = null;
                // Service id and name stay null without params; with params, missing values become
                // empty strings and the count is read again from the same bundle.
                if (intentExtras.containsKey(INTENT_PARAMS_KEY)) {
                    Bundle args = intentExtras.getBundle(INTENT_PARAMS_KEY);
                    serviceId = CommonUtils.nullToEmptyString(args.getString("bundle_key_service_id"));
                    serviceName = CommonUtils.nullToEmptyString(args.getString("bundle_key_service_name"));
                    numServicesConnected = args.getInt("bundle_key_services_connected");
                }
                Fragment fragment = ServiceConnectionFragment
                        .newInstance(serviceId, serviceName, numServicesConnected);
                replaceFragment(fragment, false);
                break;
            }
            case INTENT_APPLE_HEALTH: {
                Fragment fragment = HealthConnectFragment.newInstance(numServicesConnected);
                replaceFragment(fragment, false);
                break;
            }
            case INTENT_HUAWEI: {
                Fragment fragment = HuaweiConnectFragment.newInstance();
                replaceFragment(fragment, false);
                break;
            }
            // Unknown keys install nothing and leave the frame empty.
            default:
                break;
        }
        // The screen event is tracked for every key, including unknown ones.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.ARROW_BACK_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));

    }

    // saves pending sharing changes of the privacy settings screen before leaving
    @Override
    public void onBackPressed() {
        // A missing key reads as 0, which matches neither settings key.
        int intentKey = getIntent().getIntExtra(INTENT_KEY, 0);
        // Both settings keys, plain and titled, save on back.
        if (intentKey == INTENT_SETTINGS || intentKey == INTENT_SETTINGS_WITH_TITLE) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Only the fragment currently in content_frame is checked, so any other fragment there
            // skips the save.
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
            if (currentFragment instanceof PrivacySettingsFragment) {
                PrivacySettingsFragment theFragment = (PrivacySettingsFragment) currentFragment;
                if (theFragment.hasSharingChanges()) {
                    // The save runs before super.onBackPressed, while the fragment is still
                    // attached.
                    theFragment.saveSharingOptions();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are inflated, so the menu stays empty.
        return true;
    }

    @Override
    protected void configureActionBar() {
        // The arrow is set only when an action bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

}
