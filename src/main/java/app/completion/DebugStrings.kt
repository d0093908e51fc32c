package app.completion

/**
 * The simple name of the class of [any], as debug strings such as CompletedExceptionally's show it.
 */
internal fun classSimpleName(any: Any): String = any::class.java.simpleName
