/*
 * Holds no members; being final, it cannot be subclassed.
 */
package com.ralnoto.tracker.legacy.common;

public final class Constants {
}
