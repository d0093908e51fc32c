package app.events

/** Told of events of level ERROR. */
interface ErrorListener {
    fun catchError(event: LogEvent)
}

/** Told of events of level WARNING. */
interface WarningListener {
    fun catchWarning(event: LogEvent)
}

/** Told of events of level LOG. */
interface LOGListener {
    fun catchLog(event: LogEvent)
}

/** Told of events of level NETWORK. */
interface NetworkListener {
    fun catchNetworkEvent(event: LogEvent)
}
