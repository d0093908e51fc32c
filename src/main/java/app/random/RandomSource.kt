package app.random

import java.util.Random

/**
 * A [kotlin.random.Random] that draws its numbers from the [java.util.Random] [createRandom]
 * returns, asked anew on every draw.
 */
abstract class RandomSource : kotlin.random.Random() {

    abstract fun createRandom(): Random

    /**
     * The upper [bitCount] bits of one int, e.g. 3 bits give a number from 0 to 7.
     */
    override fun nextBits(bitCount: Int): Int =
        createRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = createRandom().nextInt()
}
