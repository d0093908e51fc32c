package exceptions

/**
 * Thrown where a method meant to be overridden was called on a class that does not override it.
 */
class NotImplementedException(message: String) : RuntimeException(message)
