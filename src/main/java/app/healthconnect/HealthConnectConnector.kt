package app.healthconnect

/**
 * The Health Connect link as the sync jobs see it: whether the user connected Health Connect,
 * and a request to exchange data with it now. The application graph binds the implementation
 * (the Health Connect client of app.healthsync).
 */
interface HealthConnectConnector {

    /** Whether Health Connect is connected and its background sync enabled. */
    fun isConnected(): Boolean

    /**
     * Starts one exchange with Health Connect. onSuccess runs when it completed, onError with the
     * failure otherwise; either may run on another thread.
     */
    fun sync(onSuccess: () -> Unit, onError: (Throwable) -> Unit)
}
