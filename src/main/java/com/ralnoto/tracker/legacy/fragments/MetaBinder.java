/*
 * Injects a DialogFactory into a SocialOverviewFragment by setting its options field directly.
 */
package com.ralnoto.tracker.legacy.fragments;

import app.core.DialogFactory;

public abstract class MetaBinder {

    public static void attach(SocialOverviewFragment fragment, DialogFactory options) {
        fragment.options = options;
    }
}
