package ff

/**
 * Monitors the local sync tasks take before they touch a table, one per table.
 */
object TaskLocks {
    @JvmField
    val SLEEPS_LOCK = Any()
}
