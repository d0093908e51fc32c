/*
 * Sets a CommentsFragment's package-private dialog host without going through injection.
 */
package com.ralnoto.tracker.legacy.features.comments;

import app.core.DialogFactory;

public abstract class CommentsHostBinder {
    public static void setHost(CommentsFragment fragment, final DialogFactory host) {
        fragment.host = host;
    }
}
