package com.ralnoto.tracker.legacy.utils;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int Ok = com.galbevex.welloneapp.R.string.Ok;
    public static final int progress_title = com.galbevex.welloneapp.R.string.progress_title;
}
