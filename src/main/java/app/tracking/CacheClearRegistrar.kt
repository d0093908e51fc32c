/*
 * Registers a session listener that, when the tracking service is running, briefly connects a
 * TrackingClient and then unbinds before calling onClear; when the service is not running, onClear
 * runs at once.
 */
package app.tracking

import app.paging2.FenveriaApi
import app.paging2.FenveriaApi.SessionListener

object CacheClearRegistrar {

  fun register() {
    FenveriaApi.addListener(ClearListener())
  }

  private class ClearListener : SessionListener {
    override fun onSuccess(onClear: () -> Unit) {
      if (TrackingServiceHelper.isTrackingRunning) {
        val client = TrackingClient()
        // onClear runs on success and on error alike, so the clear is never held back by a failed
        // connect.
        client.connect(
            onSuccess = {
              client.unbind()
              onClear()
            },
            onError = {
              client.unbind()
              onClear()
            }
        )
      } else {
        onClear()
      }
    }
  }
}
