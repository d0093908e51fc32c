package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The profile's tabs. The intent it launches is injected (IntentFieldSetter).
 */
public class ProfileTabsFragment extends Fragment {

    Intent launchIntent;
}
