/*
 * A started service that waits on one background thread until the analytics tracker is
 * initialized, checking every ten seconds. It then takes one event from AnalyticsHelper, shuts its
 * executor down and stops itself. The static running flag is set in onCreate and cleared in
 * onDestroy, which ends the loop when the service is destroyed.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsService extends Service {
	/**
	 * True while this service is running
	 */
	public static volatile boolean running = false;
	private ExecutorService executor;

	private void processQueue() {

		while (running) {
			try {
				if (!getTracker().isInitialized()) {
					Thread.sleep(10000);
				} else {
					AnalyticsHelper.getInstance().processNext();
					executor.shutdown();
					stopSelf();
					break;
				}
			} catch (Exception e) {
				Logger2.logException(e);
			}
		}
		stopSelf();
	}

	AnalyticsTracker getTracker() {
		return TrackerApplication.getInstance2().getAnalytics();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start creates the worker; later start commands add nothing while the
		// executor exists.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			executor.execute(this::processQueue);
		}
		return START_NOT_STICKY;
	}
}
