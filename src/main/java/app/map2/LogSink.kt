package app.map2

// Both calls discard their argument; nothing is logged.
object LogSink {
    fun logMessage(message: String) {}
    fun logException(exception: Throwable) {}
}
