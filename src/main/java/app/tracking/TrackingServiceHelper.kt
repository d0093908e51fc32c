/*
 * Reports whether the workout tracking service is running and, when it is, which status it gives.
 * connectIfRunning returns STOPPED at once when the service is missing from the running-services
 * list; otherwise it queues the listener and binds. On connection a status request with code 1 is
 * sent. ResultHandler maps the reply to a ServiceStatus, releases the binding, and calls each
 * listener queued by then exactly once with that status.
 */
package app.tracking

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.paging2.FenveriaSdk
import com.fenveria.activity_tracker.WorkoutTrackingService

/**
 * A single shared binding serves all callers; their listeners wait for the next status reply.
 */
object TrackingServiceHelper {

  private var messenger: Messenger? = null
  private var bound: Boolean = false
  private val connection = BindingConnection()
  private var onServiceReady: (ServiceStatus) -> Unit = TrackingServiceHelper.NoOpStatusListener
  /**
   * Every access locks this list. notifyPending copies and clears it inside the lock, then calls
   * the copies outside the lock, so a listener that calls connectIfRunning again is queued for a
   * later reply rather than the current one.
   */
  private val pendingListeners = mutableListOf<(ServiceStatus) -> Unit>()

  private fun notifyPending(status: ServiceStatus) {
    val listeners = synchronized(pendingListeners) {
      pendingListeners.toList().also { pendingListeners.clear() }
    }
    listeners.forEach { it(status) }
  }

  fun connectIfRunning(onService: (ServiceStatus) -> Unit) {
    if (!isTrackingRunning) {
      onService(ServiceStatus.STOPPED)
    } else {
      // The listener is queued; every queued listener receives the next status reply.
      synchronized(pendingListeners) { pendingListeners.add(onService) }
      FenveriaSdk.context.bindService(Intent(FenveriaSdk.context, WorkoutTrackingService::class.java),
          connection, Context.BIND_AUTO_CREATE)
    }
  }

  /**
   * Computed on every read by scanning the running services; the result is not cached.
   */
  val isTrackingRunning: Boolean
    get() = isServiceRunning(WorkoutTrackingService::class.java)

  enum class ServiceStatus {
    STOPPED, STARTED, READY, WORKOUT_STARTED, WORKOUT_PAUSED
  }

  private object NoOpStatusListener : (ServiceStatus) -> Unit {
    override fun invoke(p1: ServiceStatus) {}
  }

  private class BindingConnection : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      messenger = Messenger(service)
      bound = true
      // Asks the service for its current status; the reply goes to ResultHandler.
      val message = Message.obtain(null, 1)
      // A new ResultHandler is made for each connection. When the reply arrives it drains whatever
      // listeners are queued at that moment.
      message.replyTo = Messenger(ResultHandler { status -> notifyPending(status) })
      try {
        messenger?.send(message)
      } catch (e: RemoteException) {
        EventDispatcher.dispatch(LogEvent(LogLevel.ERROR, e.localizedMessage ?: ""))
      }
    }

    override fun onServiceDisconnected(className: ComponentName) {
      messenger = null
      bound = false
    }
  }

  class ResultHandler(private val onService: (ServiceStatus) -> Unit) : Handler() {

    override fun handleMessage(msg: Message) {
      // Reply codes 1 to 4 map to running states. Any other code, for example 0 or 9, is treated
      // as STOPPED.
      val status: ServiceStatus = when (msg.what) {
        1 -> ServiceStatus.STARTED
        2 -> ServiceStatus.READY
        3 -> ServiceStatus.WORKOUT_STARTED
        4 -> ServiceStatus.WORKOUT_PAUSED
        else -> ServiceStatus.STOPPED
      }
      // The binding is released before listeners run, so a listener that calls connectIfRunning
      // starts a fresh bind.
      FenveriaSdk.context.unbindService(connection)
      onService(status)
    }
  }

  private fun isServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = FenveriaSdk.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Integer.MAX_VALUE removes the limit on how many services are returned. Services are matched
    // by their fully qualified class name.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.name == service.service.className) {
        return true
      }
    }
    return false
  }
}
