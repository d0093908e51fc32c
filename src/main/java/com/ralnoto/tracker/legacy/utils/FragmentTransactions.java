package com.ralnoto.tracker.legacy.utils;

import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentTransactions {

    /**
     * Tries a normal commit first, then one that allows state loss. Returns the commit id, or -1
     * if both throw IllegalStateException.
     */
    public static int commitSafely(FragmentTransaction transaction) {
        try {
            return transaction.commit();
        } catch (IllegalStateException ex) {
            Logger2.logException(ex);
        }
        try {
            return transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Logger2.logException(ex);
        }
        return -1;
    }
}
