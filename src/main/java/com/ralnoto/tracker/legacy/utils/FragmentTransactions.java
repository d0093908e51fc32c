package com.ralnoto.tracker.legacy.utils;

import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentTransactions {

    /**
     * Commits allowing state loss, so a change made after the activity state was saved still
     * applies (a normal commit marks the transaction committed before it throws, and a
     * transaction commits only once). Returns the commit id, or -1 if the commit throws
     * IllegalStateException.
     */
    public static int commitSafely(FragmentTransaction transaction) {
        try {
            return transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Logger2.logException(ex);
        }
        return -1;
    }
}
