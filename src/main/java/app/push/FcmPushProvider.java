package app.push;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.TrackerApplication;

import app.notify.NotificationLifecycle;
import app.notify.NotificationUtils;

/**
 * Push lifecycle hooks; every token result is handed to DeviceRegistrar as Device.Type.FCM.
 */
public class FcmPushProvider implements NotificationLifecycle
{
	private static final String TAG = "h";


	private static void onInitToken(String token)
	{
		// The token itself is not written to the log
		Logger2.logWithTag(TAG, "Init Push Notifications. Token: [redacted]");
		DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, token);
	}

	private static void onInitTokenFailed(Exception error)
	{
		Logger2.logWithTag(TAG, "Init Push Notifications token failed with message: " + error.getMessage());
	}

	private static void onUpdateToken(String token)
	{
		Logger2.logWithTag(TAG, "Update Push Token. Token: [redacted]");
		DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, token);
	}

	private static void onUpdateTokenFailed(Exception error)
	{
		Logger2.logWithTag(TAG, "Init Push Notifications token failed with message: " + error.getMessage());
	}

	@Override
	public void onSetup(Context context)
	{
		try
		{
			// Only exceptions thrown while starting the call are caught here; failures reported
			// later arrive through onInitTokenFailed.
			FirebaseMessaging.getInstance().getToken()
					.addOnSuccessListener(FcmPushProvider::onInitToken)
					.addOnFailureListener(FcmPushProvider::onInitTokenFailed);
		}
		catch(Exception e)
		{
			Logger2.logException(e);
		}
	}

	@Override
	public void onAppForeground(Context context)
	{
		// There is no try/catch here, unlike onSetup and onAppPause, so an exception stops the
		// loop and reaches the caller.
		for(String topic : NotificationUtils.TOPICS)
		{
			FirebaseMessaging.getInstance().subscribeToTopic(topic);
		}
	}

	@Override
	public void onAppPause(Context context)
	{
		try
		{
			FirebaseMessaging.getInstance().deleteToken();
			// The settings token is overwritten after m() and before the listeners are attached;
			// onUpdateToken then registers whatever the request returns.
			TrackerApplication.getInstance2().getSettings().setPushToken("");

			FirebaseMessaging.getInstance().getToken()
					.addOnSuccessListener(FcmPushProvider::onUpdateToken)
					.addOnFailureListener(FcmPushProvider::onUpdateTokenFailed);
		}
		catch(Exception e)
		{
			Logger2.logException(e);
		}
	}

	@Override
	public void onAppStop(Context context)
	{
		for(String topic : NotificationUtils.TOPICS)
		{
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
	}

}
