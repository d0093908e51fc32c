/*
 * Runs a started and bound foreground service that records a workout from GPS fixes and is driven
 * by numbered messages that clients send through a Messenger. onStartCommand shows the
 * notification and starts GPS updates. Message 2 then starts the session, an optional automatic
 * segment timer, a one-minute idle sync loop and a wake lock. Each fix is passed to WorkoutTracker
 * and then forwarded, as what 2, to every registered reply target. Disposables returned by the
 * tracker collect in one CompositeDisposable, which onDestroy disposes after cancelling the timers
 * and releasing the wake lock; replies use what 0 for success and 1 for refusal.
 */
package com.fenveria.activity_tracker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import android.os.RemoteException
import android.util.Log

import androidx.core.app.NotificationCompat

import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel

import io.reactivex.disposables.CompositeDisposable
import app.tracking.WorkoutTracker

import java.lang.ref.WeakReference

class WorkoutTrackingService : Service() {

    ////////////////////////
    // Companion object
    ////////////////////////

    companion object {

        /**
         * The message carries only the code in what, and a RemoteException from a client that
         * can't be reached is not caught here.
         */
        private fun sendMessage(messenger: Messenger, what: Int) {
            val msg: Message = Message.obtain(null, what)
            messenger.send(msg)
        }
    }


    ///////////////////////////////////////
    // Variables
    //////////////////////////////////////


    // Session
    private val session = WorkoutTracker()
    /**
     * Period of automatic segment advances in milliseconds; it is null when segmenting is off,
     * both before a session starts and after resume finishes one.
     */
    private var segmentMillis: Int? = null
    /**
     * Both Handlers bind to the looper of the thread that constructs the service, so timer
     * callbacks run on the same thread as incoming messages.
     */
    private val segmentHandler = Handler()
    private val idleHandler = Handler()
    private val segmentTask = Runnable { onSegmentTimeout() }
    private val idleTask = Runnable { onIdle() }
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set by startSession; resume reads it to decide whether GPS updates were removed and must be
     * requested again.
     */
    private var trackLocation: Boolean = true

    //Communication
    internal val replyTargets: ArrayList<Messenger> = arrayListOf()
    /**
     * onBind returns this messenger's binder, so every client message is handled by
     * IncomingHandler.
     */
    private val messenger: Messenger = Messenger(IncomingHandler(WeakReference(this)))

    // Tracking
    private val trackerLazy = lazy(TrackerFactory)
    private val tracker: CompositeDisposable get() {
        return trackerLazy.value
    }

    // Location
    private val locationManagerLazy = lazy {
        baseContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
    private val locationManager: LocationManager get() {
        return locationManagerLazy.value
    }

    private val locationListener = object: LocationListener {

        override fun onLocationChanged(location: Location) {
            Log.e("LOCATION", "onLocationChange " + location.latitude + " " + location.longitude + " -- Accuracy: " + location.accuracy)

            processLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
            Log.e("LOCATION", "onProviderDisabled")
            EventDispatcher.instance.post(LogEvent(LogLevel.LOG, "onProviderDisabled"))
        }

        override fun onProviderEnabled(provider: String) {
            Log.e("LOCATION", "onProviderEnabled")
            EventDispatcher.instance.post(LogEvent(LogLevel.LOG, "onProviderEnabled"))
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            Log.e("LOCATION", "onStatusChanged $provider")
            EventDispatcher.instance.post(LogEvent(LogLevel.LOG, "onStatusChanged"))
        }
    }

    ////////////////////////////////////////////////
    // Heavy lifting
    ////////////////////////////////////////////////

    private fun startSession(key: String, name: String, segment: Int, track: Boolean, replyTo: Messenger) {
        // A period from 1 to 9999 is refused with reply 1 before any state changes; 0 turns
        // segmenting off, and 60000 schedules the first advance one minute later.
        if (segment in 1..9999) {
            replyTo.send(Message.obtain(null, 1))
            return
        }

        segmentMillis = if (segment == 0) {
            null
        }
        else {
            segment
        }

        val millis = segmentMillis
        if (millis != null) {
            segmentHandler.postDelayed(segmentTask, millis.toLong())
        }

        trackLocation = track
        // Replaces any wake lock still held, so the CPU keeps running while the screen is off.
        acquireWakeLock()

        val milliUpdate: Long = 1000 * 60 //one minute
        idleHandler.postDelayed(idleTask, milliUpdate)

        // GPS updates are already running from onStartCommand, so a session without location has
        // to remove them.
        if (!track) {
            locationManager.removeUpdates(locationListener)
        }

        //Add it to the tracker
        tracker.add(session.startWorkout(key, name))
        replyTo.send(Message.obtain(null, 0))
    }

    private fun onIdle()
    {
        // The task reposts itself, so the sync repeats every minute until resume or onDestroy
        // removes the idle callbacks.
        session.syncWorkout(false)
        val milliUpdate: Long = 1000 * 60 //one minute
        idleHandler.postDelayed(idleTask, milliUpdate)
    }

    /**
     * While segmentMillis is set, the task reposts itself with the same period, for example every
     * 60000 ms; clearing segmentMillis stops it at its next run.
     */
    private fun onSegmentTimeout() {
        val millis = segmentMillis
        if (millis != null) {
            Log.d("tracking", "pre auto segment!")
            session.advanceSegment()
            Log.d("tracking", "auto segment!")
            segmentHandler.postDelayed(segmentTask, millis.toLong())
        }
    }

    /**
     * Only a timed-out session can be finished here. The reply is sent from the finishWorkout
     * callback, not immediately, and segmenting, the idle sync and the location-off flag are
     * reset.
     */
    private fun resume(replyTo: Messenger){
        if (session.isTimedOut()){
            // Clearing the period makes an already posted segmentTask stop instead of
            // rescheduling, because this method does not remove it.
            segmentMillis = null
            tracker.add(session.finishWorkout { finished ->
                replyTo.send(Message.obtain(null, if (finished) 0 else 1))
            })
            idleHandler.removeCallbacksAndMessages(null)

            if (!trackLocation){
                // Restores the GPS updates that startSession removed, using the same 1000 ms and 0
                // m settings as onStartCommand.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0f, locationListener)
            }

            trackLocation = true

        }
        else{
            replyTo.send(Message.obtain(null, 1))
        }
    }

    private fun processLocation(location: Location?) {
        // A null fix is ignored, and the tracker may return no disposable for a fix.
        if (location != null) {

            //Update the tracker
            val disp = session.onLocationChanged(location)
            if (disp != null) {
                tracker.add(disp)
            }

            //Reply to the services
            for (target in replyTargets) {
                val msg: Message = Message.obtain(null, 2, location)
                try {
                    target.send(msg)
                } catch (e: RemoteException) {
                    Log.e("LOCATION", "reply target unreachable")
                }
            }
        }
    }

    ////////////////////////
    // Service overrides
    ////////////////////////

    override fun onBind(intent: Intent?): IBinder {
        return messenger.binder
    }

    override fun onDestroy() {
        segmentHandler.removeCallbacksAndMessages(null)
        idleHandler.removeCallbacksAndMessages(null)
        // isHeld is checked because releasing a wake lock that isn't held throws.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        tracker.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Foreground status is set up before location updates are requested.
            startForegroundFromIntent(intent)

            //Listen for location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0f, locationListener)
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // client must start it again.
        return START_NOT_STICKY
    }

    ////////////////////////
    // Incoming handler
    ////////////////////////

    private class IncomingHandler(private val weakReference: WeakReference<WorkoutTrackingService>) : Handler() {
        /**
         * The weak reference drops messages once the service is gone. Code 1 replies with
         * session.state as the what value, and code 2 throws when the key or name extra is
         * missing.
         */
        override fun handleMessage(msg: Message) {
            weakReference.get()?.let { service ->
                when (msg.what) {

                    // Fetch status
                    1 -> sendMessage(msg.replyTo!!, service.session.state)

                    // Start tracking
                    2 -> service.startSession(msg.data.getString("ACTIVITY_KEY_EXTRA")!!, msg.data.getString("ACTIVITY_NAME_EXTRA")!!, msg.data.getInt("ACTIVITY_SEGMENT_MILLIS_EXTRA"), msg.data.getBoolean("ACTIVITY_TRACK_LOCATION_EXTRA"), msg.replyTo)

                    // Start or resume segment
                    3 -> {
                        // On success the segment timer restarts from a full period and the wake
                        // lock is acquired again; state stays 1 when the tracker refuses.
                        var state = 1
                        if (service.session.tryStartOrResume()) {
                            state = 0

                            val millis = service.segmentMillis
                            if (millis != null) {
                                service.segmentHandler.removeCallbacks(service.segmentTask)
                                service.segmentHandler.postDelayed(service.segmentTask, millis.toLong())
                            }

                            service.acquireWakeLock()
                        }

                        msg.replyTo.send(Message.obtain(null, state))
                    }

                    // Pause or stop segment
                    4 -> {
                        var state = 1
                        if (service.session.toggleSegment()) {
                            state = 0
                            // Pausing cancels the pending automatic segment and lets the CPU sleep
                            // until segmenting restarts through code 3.
                            service.segmentHandler.removeCallbacksAndMessages(null)
                            service.wakeLock?.release()
                            service.wakeLock = null
                        }

                        msg.replyTo.send(Message.obtain(null, state))
                    }

                    5 -> {
                        service.resume(msg.replyTo)
                    }

                    // Add reply target
                    6 -> service.replyTargets.add(msg.replyTo)

                    // Remove reply target
                    7 -> {
                        service.replyTargets.remove(msg.replyTo)
                        // The service stops itself only when the last listener has left and no
                        // session is active.
                        if (service.replyTargets.isEmpty() && !service.session.isActive()) {
                            service.shutdown()
                        }
                    }
                }
            }
        }
    }

    private fun startForegroundFromIntent(params: Intent)
    {
        // The system alert icon is used when ICON_EXTRA is absent and therefore reads 0.
        val defIntID = android.R.drawable.ic_dialog_alert
        val iconID = params.getIntExtra("ICON_EXTRA", 0)
        val title = params.getStringExtra("TITLE_EXTRA")
        val content = params.getStringExtra("CONTENT_EXTRA")

        val builder = applicationContext.let {
            NotificationCompat.Builder(it, "TRACING_SERVICE_ID")
                    .setContentTitle(title ?: "Default title")
                    .setContentText(content ?: "Default content")
                    .setSmallIcon(if (iconID == 0) defIntID else iconID)
        }

        val not = builder.build()
        postNotification(not)

        // Uses the same id 1 as postNotification, so the posted notification becomes the
        // foreground one.
        startForeground(1, not)
    }

    private fun postNotification(params: Notification){
        val notManager = getSystemService(NotificationManager::class.java)

        notManager?.let {
            // This id must match the channel id given to the builder in startForegroundFromIntent.
            val chan = NotificationChannel("TRACING_SERVICE_ID", "Foreground Tracking Service", NotificationManager.IMPORTANCE_DEFAULT)
            it.createNotificationChannel(chan)
            it.notify(1, params)
        }
    }

    private fun shutdown() {
        // GPS updates are stopped before the foreground notification is removed and the service
        // ends.
        locationManager.removeUpdates(locationListener)
        stopForeground(true)
        stopSelf()
    }

    private fun acquireWakeLock()
    {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The old lock is released before the new one replaces it, so the service never holds more
        // than one lock.
        wakeLock?.let { if (it.isHeld) it.release() }
        val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CommonSDK::WakelockTag")
        lock.acquire()
        wakeLock = lock
    }


    /**
     * Supplies the initializer for trackerLazy.
     */
    private object TrackerFactory: () -> CompositeDisposable {
        override fun invoke(): CompositeDisposable = CompositeDisposable()
    }
}
