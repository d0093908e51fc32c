package com.ralnoto.tracker.legacy.utils;

import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentTransactions {

    /**
     * Commits allowing state loss, as a normal commit after the state was saved throws once it has
     * marked the transaction committed. Returns the commit id, or -1 if both tries throw
     * IllegalStateException.
     */
    public static int commitSafely(FragmentTransaction transaction) {
        try {
            return transaction.commitAllowingStateLoss();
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
