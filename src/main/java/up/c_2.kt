/*
 * Declares two int methods whose companion forwards both calls to one b_2 instance, created once
 * with the companion.
 */
package up

import java.io.Serializable

internal abstract class c_2 {

    /**
     * Delegates to the default instance.
     */
    companion object a_2 : c_2(), Serializable {

        private val b: c_2 = b_2()

        override fun b() = b.b()

        override fun c(bound: Int) = b.c(bound)
    }

    abstract fun b(): Int

    abstract fun c(bound: Int): Int
}
