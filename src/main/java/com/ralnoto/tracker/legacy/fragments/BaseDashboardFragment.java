/*
 * Declares the contract for dashboard fragments: subclasses expose their child fragments and the
 * header fragment that shows the scores.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Provides access to its sub-fragments.
 */
public abstract class BaseDashboardFragment extends Fragment {

    public abstract List getFragments();

    public abstract UserHeaderFragment getScoreFragment();
}
