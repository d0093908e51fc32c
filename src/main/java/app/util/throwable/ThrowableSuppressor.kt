package app.util.throwable

import app.random.RandomSource
import app.random2.ThreadLocalRandomSource
import java.lang.reflect.Method

/**
 * Platform helpers: adds suppressed exceptions through reflection and supplies the default random source.
 */
abstract class ThrowableSuppressor {

    /**
     * Adds [exception] as suppressed to [cause]; does nothing when `Throwable.addSuppressed` is not available.
     */
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Each call returns a new ThreadLocalRandomSource.
     */
    open fun createReporter(): RandomSource =
            ThreadLocalRandomSource()

    /**
     * Looked up once, on first access. A null method turns addSuppressedSafely into a no-op.
     */
    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods
                .firstOrNull {
                    // Matches only the single-Throwable overload, so invoke always gets exactly
                    // one argument.
                    it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
                }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }

}
