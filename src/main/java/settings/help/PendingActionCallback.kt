package settings.help

/**
 * A support action prepared ahead (open the support page or write the support e-mail); it runs
 * only when invoked.
 */
fun interface PendingActionCallback {
    fun run()
}
