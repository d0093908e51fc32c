package com.fenveria.core.error

/**
 * A kind of SDK error, named for logs and error mapping.
 */
interface ErrorType {
    fun getName(): String
}
