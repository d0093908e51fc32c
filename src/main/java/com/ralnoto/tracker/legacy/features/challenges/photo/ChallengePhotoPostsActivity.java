package com.ralnoto.tracker.legacy.features.challenges.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

/**
 * The photos posted to a photo challenge.
 */
public class ChallengePhotoPostsActivity extends app.screens2.SingleFragmentActivity {

    static final String EXTRA_CHALLENGE_ID = "ChallengeUtils:KEY_CHALLENGE_ID";
    static final String EXTRA_CHALLENGE_NAME = "ChallengeUtils:KEY_CHALLENGE_NAME";

    /** Named, not linked, so this start screen does not need the photo feature to build. */
    static final String PHOTO_POSTS_FRAGMENT = "elvonor.ChallengePhotoPostsFragment";

    public static void start(Context context, SocialChallenge challenge) {
        Intent intent = new Intent(context, ChallengePhotoPostsActivity.class)
                .putExtra(EXTRA_CHALLENGE_ID, challenge.getId())
                .putExtra(EXTRA_CHALLENGE_NAME, challenge.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_CHALLENGE_NAME);
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), PHOTO_POSTS_FRAGMENT);
        Bundle arguments = new Bundle();
        // The posts fragment reads the challenge id under this key.
        arguments.putString(EXTRA_CHALLENGE_ID, getIntent().getStringExtra(EXTRA_CHALLENGE_ID));
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The posts fragment closes its open comments first; only then does back leave the screen. */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.programs3.BackPressHandler
                    && ((app.programs3.BackPressHandler) fragment).handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
