package com.ralnoto.tracker.legacy.utils;

import retrofit2.HttpException;

/**
 * Tells HTTP failures apart.
 */
public final class HttpErrors {

    private static final int CONFLICT = 409;

    private HttpErrors() {
    }

    /**
     * Whether the server answered 409 Conflict (e.g. the item already exists).
     */
    public static boolean isConflict(Throwable error) {
        return error instanceof HttpException && ((HttpException) error).code() == CONFLICT;
    }
}
