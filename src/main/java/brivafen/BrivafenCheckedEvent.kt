package brivafen

/**
 * With all defaults, this is a failed, not-accepted event.
 */
data class BrivafenCheckedEvent(
    val isSuccess: Boolean = false,
    val isBrivafenAccepted: Boolean = false,
    val throwable: Throwable? = null,
    val isRegistration: Boolean = false,
)
