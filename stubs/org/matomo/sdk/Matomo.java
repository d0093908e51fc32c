/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls. Events are kept in memory and never sent; there is no Matomo server here.
 */
package org.matomo.sdk;

import android.content.Context;

/** The SDK's entry point: one instance per application. */
public class Matomo {

    private static Matomo instance;

    private final Context context;

    private Matomo(Context context) {
        this.context = context;
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
