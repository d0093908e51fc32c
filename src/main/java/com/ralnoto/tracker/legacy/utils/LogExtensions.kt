package com.ralnoto.tracker.legacy.utils

/**
 * Logs this error as a non-fatal exception.
 */
fun Throwable.logException() = Logger2.logException(this)
