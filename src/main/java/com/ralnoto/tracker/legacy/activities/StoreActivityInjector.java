/*
 * Assigns the injected billing client to a StoreActivity's billing field.
 */
package com.ralnoto.tracker.legacy.activities;

import payments.BillingClient;

public abstract class StoreActivityInjector {
    public static void injectBilling(StoreActivity instance, BillingClient billing) {
        instance.billing = billing;
    }
}
