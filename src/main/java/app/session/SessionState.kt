/*
 * Lists eleven session states as a sealed hierarchy. Each subclass passes its ended argument up as
 * checked. SessionStateMapper treats true as ended, and false or null (no end date) as not ended.
 * Consumers branch with is checks.
 */
package app.session

sealed class SessionState(val checked: Boolean?) {
    class Reserved(ended: Boolean?) : SessionState(ended)

    class Pending(ended: Boolean?) : SessionState(ended)

    class Joined(ended: Boolean?) : SessionState(ended)

    class Completed(ended: Boolean?) : SessionState(ended)

    class Cancelled(ended: Boolean?) : SessionState(ended)

    class Full(ended: Boolean?) : SessionState(ended)

    class Open(ended: Boolean?) : SessionState(ended)

    class Registered(ended: Boolean?) : SessionState(ended)

    class Unavailable(ended: Boolean?) : SessionState(ended)

    class Denied(ended: Boolean?) : SessionState(ended)

    class Waiting(ended: Boolean?) : SessionState(ended)
}
