/*
 * Base for services that can run in the foreground, showing the notification a subclass builds
 * under the notification id it supplies.
 */
package app.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

public abstract class ForegroundService extends Service {
	
	protected abstract Notification buildNotification();
	
	protected abstract int getNotificationId();
	
	/*
	 * The service enters foreground mode only when the intent carries 
	 * SERVICE_REQUIRES_FOREGROUND_MODE_FLAG set to true.
	 */
	@Override
	public int onStartCommand(
			Intent intent,
			int flags,
			int startId) {
		
		// A null intent skips the foreground check; the start is still passed to Service's own
		// handling for the return value.
		if (intent != null) {
			final boolean trueIfRequiresForegroundMode = 
					intent.getBooleanExtra("SERVICE_REQUIRES_FOREGROUND_MODE_FLAG", false);
			
			if (trueIfRequiresForegroundMode) {
				startForeground(getNotificationId(), this.buildNotification());
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	/**
	 * Enters the foreground with the notification, leaves it again while removing the
	 * notification, then stops the service, so callers should not expect it to keep running.
	 */
	protected void runAsForegroundThenStop() {
		
		this.startForeground(getNotificationId(), this.buildNotification());
		
		this.stopForeground(true);
		
		this.stopSelf();
		
	}
	
}
