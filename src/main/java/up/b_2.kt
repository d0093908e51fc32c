package up

import java.util.Random

/**
 * Implementation of [AbstractPlatformRandom] using a [Random] specific to the calling thread.
 */
internal class b_2 : AbstractPlatformRandom() {

    /**
     * Each thread gets its own Random on first use, so threads never share one.
     */
    private class a : ThreadLocal<Random>() {

        override fun initialValue() = Random()
    }

    private val c = a()

    override fun d(): Random = c.get()
}
