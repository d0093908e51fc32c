/*
 * Assigns the injected subscription dialog fragment to a MembershipManagementActivity's
 * subscriptionFragment field.
 */
package com.ralnoto.tracker.legacy.activities;

import ui.dialogs.BaseDialogFragment;

public abstract class MembershipManagementActivityInjector {
    public static void injectSubscriptionFragment(MembershipManagementActivity instance, BaseDialogFragment subscriptionFragment) {
        instance.subscriptionFragment = subscriptionFragment;
    }
}
