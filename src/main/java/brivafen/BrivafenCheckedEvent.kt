package brivafen

/**
 * With all defaults, this is a failed, not-accepted event.
 */
data class BrivafenCheckedEvent(
    val isSuccess: Boolean = false,
    val isBrivafenAccepted: Boolean = false,
    val throwable: Throwable? = null,
    val isRegistration: Boolean = false,
) {
    /** Same as isBrivafenAccepted. */
    val isAccepted: Boolean get() = isBrivafenAccepted

    /** The agreed flag the login continues with: the same as isBrivafenAccepted. */
    val isAgreed: Boolean get() = isBrivafenAccepted

    /** The failure of the check, null on success. */
    val error: Throwable? get() = throwable
}
