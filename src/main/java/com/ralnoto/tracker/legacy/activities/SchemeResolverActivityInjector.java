/*
 * Assigns the injected pending Intent to a SchemeResolverActivity's pendingIntent field.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

public abstract class SchemeResolverActivityInjector {
    public static void injectPendingIntent(SchemeResolverActivity instance, Intent pendingIntent) {
        instance.pendingIntent = pendingIntent;
    }
}
