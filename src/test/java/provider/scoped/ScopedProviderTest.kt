/*
 * Tests of ScopedProvider.of that wrap a Provider lambda and check what get returns and how often
 * the lambda runs.
 */
package provider.scoped

import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

/**
 * A scoped provider builds its value once, is never wrapped twice, and refuses a circular
 * dependency that yields a second, different value.
 */
class ScopedProviderTest {

    @Test
    fun delegateRunsOnceAndTheSameValueIsReturned() {
        var calls = 0
        // calls counts the delegate's runs; two gets must leave it at 1.
        val scoped = ScopedProvider.of(Provider { calls++; Any() })
        val first = scoped.get()
        assertSame(first, scoped.get())
        assertEquals(1, calls)
    }

    @Test
    fun scopedProviderIsNotWrappedAgain() {
        val scoped = ScopedProvider.of(Provider { "value" })
        assertSame(scoped, ScopedProvider.of(scoped))
    }

    @Test
    fun reentrantCallWithDifferentResultFails() {
        lateinit var scoped: Provider<*>
        var depth = 0
        scoped = ScopedProvider.of(Provider {
            // The first run calls get again from inside itself, so the inner run returns one Any
            // and the outer run another; get must then throw IllegalStateException.
            depth++
            if (depth == 1) scoped.get()
            Any()
        })
        try {
            scoped.get()
            fail("a circular dependency giving two values must fail")
        } catch (expected: IllegalStateException) {
        }
    }
}
