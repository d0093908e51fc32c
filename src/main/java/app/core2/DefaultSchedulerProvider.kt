package app.core2

import bo.x_2

/**
 * Maps the main-thread and IO roles to concrete schedulers.
 */
class DefaultSchedulerProvider : SchedulerProvider {
    override fun mainThread2(): x_2 = eo.a_2.a()

    override fun io2(): x_2 = bp.a_2.c()
}
