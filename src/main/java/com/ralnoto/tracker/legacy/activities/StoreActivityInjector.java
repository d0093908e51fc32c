package com.ralnoto.tracker.legacy.activities;

import store.ServiceComponent;

public abstract class StoreActivityInjector {
    /**
     * Stores the injected billing component directly in the activity field.
     */
    public static void injectBilling(StoreActivity instance, ServiceComponent billing) {
        instance.billing = billing;
    }
}
