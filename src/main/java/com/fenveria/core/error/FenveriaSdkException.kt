/*
 * Exception carrying an ErrorType and an optional underlying cause.
 */
package com.fenveria.core.error

open class FenveriaSdkException(val errorType: ErrorType, override val cause: Throwable? = null) : Exception(cause)
