/*
 * Talks to the workout tracking service over Android Messenger IPC. connect stores the caller's
 * success and error callbacks, checks the service state through TrackingServiceHelper, then binds
 * and sends action code 5, holding that action until the binding completes. On connection the
 * client sends code 6 and then the held action. Replies with codes 0, 1 and 2 route to onSuccess,
 * onError or the location listener. unbind sends code 7 and then releases the binding, so callers
 * are expected to call it once they are done.
 */
package app.tracking

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.paging2.FenveriaSdk
import app.tracking.TrackingServiceHelper.ServiceStatus
import com.fenveria.activity_tracker.WorkoutTrackingService

class TrackingClient {

  private var bound: Boolean = false
  private var serviceMessenger: Messenger? = null
  /**
   * Set by bindAndSend while a bind is in progress and replayed by onServiceConnected; never reset
   * afterwards.
   */
  private var pendingAction: Int? = null
  private var pendingExtras: Bundle? = null
  /**
   * Attached as replyTo on every outgoing message so that service replies reach IncomingHandler.
   */
  private val replyMessenger = Messenger(IncomingHandler())
  var onSuccess: () -> Unit = NoOpSuccessAction
    private set
  var onError: () -> Unit = NoOpErrorAction
    private set
  private var onLocation: (Location) -> Unit = NoOpLocationListener
  private val connection = TrackingConnection()

  fun connect(onSuccess: () -> Unit, onError: () -> Unit) {
    this.onError = onError
    this.onSuccess = onSuccess
    bindAndSend(5, null)
  }

  /**
   * Does nothing when not bound. Code 7 is sent before serviceMessenger is nulled, because
   * sendToService skips sending once the messenger is null.
   */
  fun unbind() {
    if (bound) {
      sendToService(7, null)
      FenveriaSdk.context.unbindService(connection)
      serviceMessenger = null
      bound = false
    }
  }

  // Sends the action right away when bound, otherwise keeps it until the service connects.
  private fun bindAndSend(action: Int, extras: Bundle?) {
    // The status check comes first: STOPPED logs an error and calls onError without binding, while
    // any other status goes on to bind or send.
    TrackingServiceHelper.connectIfRunning { status ->
      if (status == ServiceStatus.STOPPED) {
        val message = "Activity tracker service not initialized." +
            " Be sure you called ActivityTrackerHelper.prepareService() and have GPS permission granted"
        EventDispatcher.dispatch(LogEvent(LogLevel.ERROR, message))
        onError()
      } else {
        var service = this
        // When not yet bound, the action waits in pendingAction and pendingExtras until
        // onServiceConnected sends it.
        if (!service.bound) {
          service.pendingAction = action
          service.pendingExtras = extras
          FenveriaSdk.context.bindService(Intent(FenveriaSdk.context, WorkoutTrackingService::class.java),
              service.connection, Context.BIND_AUTO_CREATE)
        } else {
          service.sendToService(action, extras)
        }
      }
    }
  }

  private fun dispatchLocation(location: Location?) {
    location?.let {
      onLocation(it)
      EventDispatcher.dispatch(LogEvent(LogLevel.LOG, it.toString()))
    }
  }

  /**
   * Replies come back through replyMessenger. With a null serviceMessenger the ?. call sends
   * nothing and logs nothing. A RemoteException is logged as an error event, not rethrown.
   */
  private fun sendToService(what: Int, extras: Bundle?) {
    val serviceMessage = Message.obtain(null, what)
    serviceMessage.replyTo = replyMessenger
    serviceMessage.data = extras
    try {
      serviceMessenger?.send(serviceMessage)
    } catch (e: RemoteException) {
      EventDispatcher.dispatch(LogEvent(LogLevel.ERROR, e.localizedMessage ?: ""))
    }
  }

  /**
   * The no-argument Handler constructor uses the looper of the thread that creates the client, so
   * replies are handled on that thread.
   */
  inner class IncomingHandler : Handler() {

    override fun handleMessage(msg: Message) {
      when (msg.what) {
        0 -> onSuccess()
        1 -> onError()
        // The location travels in msg.obj. An object that is not a Location casts to null, and
        // dispatchLocation then ignores it.
        2 -> if (msg.obj != null) dispatchLocation(msg.obj as? Location?)
        else -> Log.d("tracking", " wrong action message")
      }
    }
  }

  private inner class TrackingConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      serviceMessenger = Messenger(service)
      bound = true
      // On each connect, code 6 is sent before the held action, so the service sees them in that
      // order.
      sendToService(6, null)
      pendingAction?.let { sendToService(it, pendingExtras) }
    }

    /**
     * After this, sends are skipped until a new bind connects again.
     */
    override fun onServiceDisconnected(name: ComponentName) {
      serviceMessenger = null
      bound = false
    }
  }

  private object NoOpSuccessAction : () -> Unit {
    override fun invoke() {}
  }

  private object NoOpErrorAction : () -> Unit {
    override fun invoke() {}
  }

  private object NoOpLocationListener : (Location) -> Unit {
    override fun invoke(p1: Location) {}
  }

  companion object
}
