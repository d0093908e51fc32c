package brivafen

/**
 * Posted when the user's acceptance of the stipulation agreement is known: isSuccess tells whether
 * it could be read or saved, isAccepted whether the user accepted.
 */
data class SessionEvent(val isSuccess: Boolean, val isAccepted: Boolean)
