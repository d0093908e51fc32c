/*
 * Registers this device's push token with the server, and tears the session down when the device
 * is unregistered. registerDevice sends the token as Base64 of its UTF-8 bytes, off the main
 * thread. On success it saves the returned device id, the registered flag and the raw token in the
 * application settings, then calls NotificationUtils. A failed request is only logged and leaves
 * the settings unchanged. unregisterDevice logs out, resets the API services, clears the account
 * and then calls NotificationUtils.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.util.Base64;

import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.async.AndroidSchedulers;

import agreement.AccountHelper;

import java.nio.charset.Charset;

import app.core.TrackerApplication;

import app.network3.ApiClient;

import app.notify.NotificationUtils;

import io.reactivex.observers.DisposableObserver;

public class DeviceRegistrar {
    private static volatile DeviceRegistrar instance;

    /**
     * Double-checked locking: the volatile field lets a thread reading outside the lock see the
     * instance that was built inside it.
     */
    public static DeviceRegistrar getInstance() {
        if (instance == null) {
            synchronized (DeviceRegistrar.class) {
                if (instance == null) {
                    instance = new DeviceRegistrar();
                }
            }
        }
        return instance;
    }

    public void registerDevice(Device.Type deviceType, String token) {
        // The server receives the encoded token, but onNext stores the plain token captured from
        // the argument.
        HealthDataService2.getInstance().registerDeviceFor(deviceType, Base64.encodeToString(token.getBytes(Charset.forName("UTF-8")), 2))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Device>() {
                    @Override
                    public void onNext(Device device) {
                        Logger2.logVerbose("Device successfully registered");
                        // The device id is stored before the device is marked as registered, the
                        // registered token after.
                        TrackerApplication.getInstance2().getSettings()
                                .setDeviceId(device.getId());
                        TrackerApplication.getInstance2().getSettings().markDeviceRegistered();
                        TrackerApplication.getInstance2().getSettings().setPushToken(token);
                        NotificationUtils.onAppStopped(TrackerApplication.getInstance2());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logThrowable("Device registration error", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void unregisterDevice() {
        clearSession();
        AccountHelper.clearAccount();
        NotificationUtils.onAppForegrounded(TrackerApplication.getInstance2());
    }

    private void clearSession() {
        AuthTokenManager.INSTANCE.logout();
        ApiClient.getInstance().resetServices();
    }
}
