/*
 * Authentication error kinds, some paired with an HTTP-style status code.
 */
package com.fenveria.core.error

enum class AuthErrorType(val code: Int? = null) : ErrorType {
    WRONG_USER_NAME_OR_PASSWORD(code = 400),
    UNAUTHORIZED(code = 401),
    ACCOUNT_TEMPORARILY_LOCKED(code = 403),
    /**
     * Entries without an explicit code keep the default null.
     */
    TOKEN_EXPIRED,
    TOKEN_NOT_FOUND,
    UNKNOWN;

    override fun getName() = name
}
