package okio

import java.util.logging.Logger

/** Logger for socket timeouts that could not close their socket. */
internal val logger: Logger = Logger.getLogger("okio.Okio")

/**
 * True for the AssertionError some Android versions throw from Socket.close() when getsockname
 * fails (https://github.com/square/okio/issues/29): it has a cause and says "getsockname failed".
 */
internal val AssertionError.isAndroidGetsocknameError: Boolean
  get() = cause != null && message?.contains("getsockname failed") ?: false
