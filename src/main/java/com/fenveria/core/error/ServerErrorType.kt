/*
 * Server-side error kinds, each paired with a numeric code except UNKNOWN, whose code stays null.
 */
package com.fenveria.core.error

enum class ServerErrorType(val code: Int? = null) : ErrorType {
    TOO_MANY_REQUESTS(code = 327),
    MALFORMED_REQUEST(code = 400),
    REQUEST_NOT_ALLOWED(code = 405),
    ITEM_ALREADY_EXISTS(code = 409),
    INTERNAL_SERVER_ERROR(code = 500),
    SERVER_UNAVAILABLE(code = 503),
    UNKNOWN;

    override fun getName() = name
}
