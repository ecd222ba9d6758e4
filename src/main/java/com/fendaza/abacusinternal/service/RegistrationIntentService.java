/*
 * Registers the device's FCM token with the server. MyFcmListenerService starts it with the token
 * in the "deviceToken" extra. The service first makes sure the notification channel exists, then
 * packs the token and device details into a Device and enqueues RegisterDeviceWorker to send it.
 * Finally it records the outcome in the default shared preferences and sends a local
 * "registrationComplete" broadcast.
 */
package com.fendaza.abacusinternal.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.fendaza.abacusinternal.jobs.RegisterDeviceWorker;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.google.gson.Gson;

import java.util.HashMap;

public class RegistrationIntentService extends IntentService {
    private static final String logTag = LogUtils.classTag(RegistrationIntentService.class);
    /**
     * Assigned in registerDevice and used there to read the stored auth key and mobile number.
     */
    PrefsManager session;
    private ApiService apiClient;

    public RegistrationIntentService() {
        super(logTag);
        apiClient = ApiFactory.createApi();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = intent.getStringExtra("deviceToken");
            LogUtils.logInfo(logTag, "FCM Registration Token received");
            registerDevice(token);
            // The flag becomes true once the work request is queued. The server call itself
            // happens later in RegisterDeviceWorker, so true does not mean the server accepted the
            // token.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable(logTag, "Failed to complete token refresh", e);
            // Any exception thrown while building or queueing the request stores false instead.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // The local broadcast is sent in both outcomes, so listeners must read sentTokenToServer
        // to learn which one happened.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void registerDevice(String fcmRegistrationId) {
        // The channel is created before any registration data is built, and MyFcmListenerService
        // posts its notifications to this channel id.
        createNotificationChannel();
        Device device = new Device();
        device.setRegistrationId(fcmRegistrationId);
        HashMap<String, String> info = new HashMap<>();
        // The version strings are fixed values sent with every registration; they are not read
        // from the installed package.
        info.put("version_name", "1.5.7");
        info.put("version_code", String.valueOf(11015));
        info.put("device", Build.DEVICE);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        info.put("serial", Build.SERIAL);
        device.setInfo(info);
        session = new PrefsManager(getApplicationContext());
        WorkManager workManager = WorkManager.getInstance();
        Class<RegisterDeviceWorker> workClass = RegisterDeviceWorker.class;
        Gson gson = new Gson();
        // Data holds only simple values, so the Device travels as a JSON string that the worker
        // turns back into a Device. The auth key and mobile number are read from preferences now,
        // at enqueue time, not when the work runs.
        workManager.enqueue(WorkRequestFactory.buildWorkRequest(workClass, new Data.Builder()
                .putString("authKey", session.getAuthKey())
                .putString("mobile_number", session.getMobileNumber())
                .putString("device", gson.toJson(device))
                .build(), true));
    }

    /**
     * Build a push notification channel for Build.VERSION_CODES.O and higher.
     */

    private void createNotificationChannel() {
        // Channels exist only from Android 8, so earlier versions skip this step. Creating a
        // channel whose id already exists keeps that channel's importance, so repeating this on
        // every registration leaves the existing channel in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "forbinary-channel",
                    "app-channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
