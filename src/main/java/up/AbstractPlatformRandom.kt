package up

import java.util.Random

/**
 * A [c_2] that draws every number from the [Random] that [d] returns.
 */
internal abstract class AbstractPlatformRandom : c_2() {

    abstract fun d(): Random

    override fun b(): Int = d().nextInt()

    override fun c(bound: Int): Int = d().nextInt(bound)
}
