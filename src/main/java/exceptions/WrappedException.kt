/*
 * Exception that wraps any throwable, passing it on as its cause.
 */
package exceptions

class WrappedException(cause: Throwable) : Exception(cause)
