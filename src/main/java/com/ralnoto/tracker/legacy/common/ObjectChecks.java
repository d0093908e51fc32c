/*
 * Returns obj, or throws NullPointerException carrying msg when obj is null.
 */
package com.ralnoto.tracker.legacy.common;

public abstract class ObjectChecks {
    public static Object requireNonNull(Object obj, String msg) {
        if(obj == null)
            throw new NullPointerException(msg);
        return obj;
    }
}
