package com.ralnoto.tracker.legacy.utils

/**
 * Logs the error as a non-fatal exception.
 */
fun logException(error: Throwable) = Logger2.logException(error)
