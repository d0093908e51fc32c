/*
 * Binds an AsyncTimeout to a socket. When the timeout fires, timedOut closes the socket, which
 * ends reads and writes blocked on it. newTimeoutException reports the expiry as a
 * SocketTimeoutException that keeps any cause.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

private class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    val ioException = SocketTimeoutException("timeout")
    if (cause != null) {
      ioException.initCause(cause)
    }
    return ioException
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError){
      if (e.isAndroidGetsocknameError){
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
