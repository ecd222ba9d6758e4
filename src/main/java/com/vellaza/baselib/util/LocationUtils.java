/*
 * Gets the device location through a process-wide singleton that init must create before any
 * static method runs. Every static method reads the shared instance's context, Play Services
 * client and LocationManager. getBestLocation returns a recent cached fix when it is good enough.
 * Otherwise it starts a GPS listener thread and a fused-provider listener thread that share a
 * Counter. It waits on that Counter until a usable fix arrives, both threads finish or the timeout
 * passes. requestLocationWithTimeout runs that blocking search on a worker thread and posts the
 * result through a Handler. requestLocationSettings asks Play Services whether location settings
 * need changing, or shows a dialog leading to system settings.
 */
package com.vellaza.baselib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Date;

public class LocationUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /*
    Important - Please add "location" permission to the app manifest file to access this library
     */

    private static LocationUtils instance = null;
    /**
     * Held for the singleton's lifetime and used for every permission check, including those
     * inside the listener threads.
     */
    private Context context;
    private boolean connected;
    private GoogleApiClient apiClient;
    private LocationManager locationManager;

    /**
     * Called by the Play Services client once the asynchronous connect started in the constructor
     * completes.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("LocationUtils", "Connected to Google API Client");
        connected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("LocationUtils", "Connection suspended");
        connected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("LocationUtils", "Unable to connect - " + connectionResult);
        connected = false;
    }

    /**
     * Both fine and coarse location are requested together when the app holds neither.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * connect() only starts connecting, so apiClient.isConnected() stays false for a while after
     * construction. On devices without Play Services, apiClient stays null and only the
     * LocationManager is available.
     */
    public LocationUtils(Context context) {
        this.context = context;
        this.connected = false;

        // Create a google play service API client instance if the device supports

        if (isPlayServicesAvailable()) {
            apiClient = new GoogleApiClient.Builder(this.context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            apiClient.connect();
        }
        //Create a location manager instance to access the location
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * Synchronized and null-checked so that repeated or concurrent calls create just one instance.
     * Later calls ignore their context.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
    }

    /**
     * Throws NullPointerException if init has not run, as do the other static methods that read
     * instance.
     */
    private static boolean isApiReady() {
        if (instance.apiClient != null && instance.apiClient.isConnected()) {
            return true;
        } else {
            Log.e("LocationUtils", "Google API cliet not there");
            return false;
        }
    }

    /**
     * True if either the GPS or the network provider is switched on in system settings.
     */
    public static boolean isLocationEnabled() {
        boolean gpsEnabled = isGpsEnabled();
        boolean networkEnabled = isNetworkEnabled();
        return gpsEnabled || networkEnabled;

    }

    public static boolean isNetworkEnabled() {
        return instance.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsEnabled() {
        return instance.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * When the client is connected, it checks whether high-accuracy and balanced location requests
     * can be served. setAlwaysShow keeps the system dialog from offering a "never" option. When
     * the client is not connected, it shows a dialog that opens the system location settings
     * screen.
     */
    public static void requestLocationSettings(final Activity activity, final int requestCheckSettings) {

        // The activity must implement Callback2, or this cast throws ClassCastException before any
        // check runs.
        final com.vellaza.baselib.util.Callback2 callback = (com.vellaza.baselib.util.Callback2) activity;

        // Check if API is ready
        if (isApiReady()) {

            // Check if already enabled
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                    .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
                    .setAlwaysShow(true);

            // Fire of the request
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(instance.apiClient, builder.build());
            // The callback runs asynchronously after this method has returned.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    Status status = locationSettingsResult.getStatus();
                    LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();

                    switch (status.getStatusCode()) {
                        // Settings already satisfy the requests, so onDone fires at once with no
                        // user interaction.
                        case LocationSettingsStatusCodes.SUCCESS:
                            if(callback != null) {
                                callback.onDone();
                            }
                            Log.d("LocationUtils","Location results returned - SUCCESS");
                            break;
                        // Shows the system dialog to change settings. The user's answer arrives in
                        // the activity's onActivityResult under requestCheckSettings, and onDone
                        // is not called on this path.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.e("LocationUtils","Location results returned - RESOLUTION_REQUIRED");
                            try {
                                status.startResolutionForResult(activity, requestCheckSettings);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("LocationUtils","Unable to send intent");
                            }
                            break;
                        // Settings cannot be changed from here, so nothing is shown and no
                        // callback fires.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.e("LocationUtils","Location results returned - SETTINGS_CHANGE_UNAVAILABLE");
                            break;
                    }
                }
            });
        } else {

            // Without a connected client, the user is sent to the system location settings screen.
            // The result is not reported back to the caller.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            activity.setFinishOnTouchOutside(false);
            builder.setMessage("Please Enable Location Settings ?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Returns null when neither location permission is granted. Otherwise it returns the fused
     * provider's cached fix if the client is connected, or else the network provider's last fix.
     * Either source may also return null.
     */
    public static Location getLastKnownLocation() {
        if (ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("LocationUtils", "Location permission not granted to application");

            return null;
        }

        if (isApiReady()) {
            return LocationServices.FusedLocationApi.getLastLocation(instance.apiClient);
        } else {
            // Only the network provider is consulted here. A GPS-only cached fix is not returned
            // on this path.
            return instance.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

    }

    /**
     * Shorthand with a 10000 ms (10 s) timeout.
     */
    public static void requestLocation(LocationCallback callback, Activity activity) {
        requestLocationWithTimeout(callback, 10000, activity);
    }

    /**
     * Must be called on a thread with a Looper, such as the main thread, because new Handler()
     * binds to the calling thread and the result is posted back there.
     */
    public static void requestLocationWithTimeout(LocationCallback callback, long timeoutMs, Activity activity) {
        if (!(ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            Log.e("LocationUtils", "Location permission not granted to application");

            if (activity != null) {
                // Without permission it only requests it, with request code 181, and returns. The
                // callback is not invoked on this call, so the caller must retry after the
                // permission result.
                ActivityCompat.requestPermissions(activity, instance.permissions, 181);
            }

            return;
        }

        // If the app can access the location, then fire up a thread that will acquire the best possible location
        // before the specified timeout. If timeout exceeds, then it returns the best location retrieved till that time.
        new LocationFetchThread(new Handler(), callback, timeoutMs).start();
    }

    /**
     * Number of listener threads that have not yet quit. Threads decrement it and the waiting
     * thread reads it, always while holding the Counter's own monitor, which is also used for
     * wait/notify.
     */
    private static class Counter {
        int pending;
    }


    /**
     * Runs the blocking getBestLocation off the caller's thread. It then delivers the result,
     * possibly null, through the Handler.
     */
    private static class LocationFetchThread extends Thread {
        private Handler handler;
        private LocationCallback callback;
        private long timeoutMs;


        public LocationFetchThread(Handler handler, LocationCallback callback, long timeoutMs) {
            this.handler = handler;
            this.callback = callback;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void run() {
            final Location location = getBestLocation(timeoutMs);

            // Fire on the callback
            if (handler != null && callback != null) {
                // Posting runs onLocation on the Handler's thread, not on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocation(location);
                    }
                });
            }
        }
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * Blocks the calling thread for up to about timeoutMs, so it must not run on the main thread.
     */
    public static Location getBestLocation(long timeoutMs) {
        // A cached fix is returned at once if it is younger than 120000 ms (2 minutes) and its
        // accuracy is under 200 m. For example, a 90 s old fix at 50 m is used as is, while a 3
        // minute old fix forces fresh listening.
        Location fallbackLocation = getLastKnownLocation();

        // Check if the last available location is the best possible
        if (fallbackLocation != null && (new Date().getTime() - fallbackLocation.getTime()) < 120000 &&
                fallbackLocation.getAccuracy() < 200) {
            Log.d("LocationUtils", "Last know location is good enough - " + fallbackLocation);
            return fallbackLocation;
        }

        // If there's no good location available. Then request for a location before the timeout
        Location bestLocation = null;

        final Counter counter = new Counter();
        // One count per listener thread started below. Each thread's quit removes one.
        counter.pending = 2;

        // Fire up GPS based listening thread
        GpsLocationThread gpsLocationThread = new GpsLocationThread(instance.locationManager, counter);
        gpsLocationThread.start();

        // Fire up fused location API based listening thread
        FusedLocationThread fusedLocationThread = new FusedLocationThread(instance.apiClient, counter);
        fusedLocationThread.start();

        long startTime = new Date().getTime();
        // wait() and the pending check require holding the Counter's monitor. The listener
        // threads' quit blocks on the same monitor to decrement and notify.
        synchronized (counter) {
            long remainingTime = timeoutMs;
            // Ends when both threads have quit, when the time runs out, or through a break once a
            // good enough fix is seen. Keeping remainingTime above 0 matters because wait(0) would
            // block with no timeout.
            while (counter.pending > 0 && remainingTime > 0) {
                try {
                    Log.d("LocationUtils", "Waiting for threads to execute");
                    // Each wait lasts at most 2 s, so the loop rechecks for locations and elapsed
                    // time even if no thread notifies.
                    if (remainingTime > 2000) {
                        remainingTime = 2000;
                    }
                    counter.wait(remainingTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("LocationUtils", "Timeout occurred");
                }
                // Time is measured from the shared start, so waking early does not extend the
                // total. For example, with timeoutMs 10000 and 2500 ms elapsed, remainingTime
                // becomes 7500.
                remainingTime = timeoutMs - (new Date().getTime() - startTime);
                Log.d("LocationUtils", "Remaining time - " + remainingTime);

                // Check for location
                if (gpsLocationThread.getLocation() != null) {
                    // Any GPS fix is accepted regardless of accuracy, and it takes priority over a
                    // fused fix.
                    Log.d("LocationUtils", "Got a GPS fix location");
                    bestLocation = gpsLocationThread.getLocation();
                    break;
                } else if (fusedLocationThread.getLocation() != null) {
                    // A fused fix is only accepted early when under 200 m. A coarser one keeps the
                    // loop waiting, in case GPS delivers.
                    if (fusedLocationThread.getLocation().getAccuracy() < 200) {
                        Log.d("LocationUtils", "Got a sufficiently good location from fused API");
                        bestLocation = fusedLocationThread.getLocation();
                        break;
                    }
                }
            }
        }

        // Both threads are told to quit whether or not they delivered, which removes their
        // location listeners and stops their loopers.
        Log.d("LocationUtils", "Quitting remaining thread");

        // If the threads are still running, just request for a quit
        gpsLocationThread.quit();
        fusedLocationThread.quit();

        // One of the thread fired on a good location. Return it
        if (bestLocation != null) {
            Log.d("LocationUtils", "Received a good location from one of the threads - " + bestLocation);
            return bestLocation;
        } else {
            // After a timeout with no accepted fix, any fix is better than none. The order is GPS,
            // then fused (even if coarse), then the stale cached location, which may itself be
            // null.
            if (gpsLocationThread.getLocation() != null) {
                return gpsLocationThread.getLocation();
            } else if (fusedLocationThread.getLocation() != null) {
                return fusedLocationThread.getLocation();
            } else {
                return fallbackLocation;
            }
        }

    }

    /**
     * Uses the Play Services availability check against the stored context. Only SUCCESS counts as
     * available.
     */
    private boolean isPlayServicesAvailable() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listens for one fix from the fused provider on its own Looper thread.
     */
    private static class FusedLocationThread extends LooperThread implements com.google.android.gms.location.LocationListener {
        private final Counter counter;
        private GoogleApiClient apiClient;
        private Location location;

        public FusedLocationThread(GoogleApiClient apiClient, Counter counter) {
            this.setName("FusedLocationReceiverThread");
            this.counter = counter;
            this.apiClient = apiClient;
        }

        /**
         * Waits up to three 1 s sleeps for the shared client to connect, because the constructor's
         * connect() is asynchronous. If the client is null, still not connected or lacks
         * permission, the thread quits so the waiting caller is not held up.
         */
        @Override
        public void doWork() {
            int count = 0;

            if (apiClient != null) {
                // Give the client up to three seconds to connect
                while (!apiClient.isConnected() && count < 3) {
                    count += 1;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (apiClient.isConnected()) {
                    if(ActivityCompat.checkSelfPermission(instance.context,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(instance.context,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
                    {
                             quit();
                             return;

                    }
                    // Request for a location update
                    // Instantiate the location request
                    LocationRequest locationRequest = new LocationRequest();
                    // Updates are wanted about every 1000 ms, and no more often than every 200 ms.
                    locationRequest.setInterval(1000L);
                    locationRequest.setFastestInterval(200L);
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    // Looper.myLooper() is the Looper that LooperThread.run prepared before
                    // calling doWork, so updates arrive on this thread once its loop starts.
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this, Looper.myLooper());
                } else {
                    quit();
                }
            } else {
                quit();
            }

        }

        /**
         * Unregisters from the client if it is still connected. It then decrements the shared
         * counter and wakes the waiting thread, then stops the looper.
         */
        @Override
        public void quit() {
            if (apiClient != null && apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }

            synchronized (counter) {
                counter.pending -= 1;
                counter.notifyAll();
            }

            super.quit();
        }

        /**
         * Only the first fix is kept. The thread unregisters and quits right after storing it.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d("LocationUtils", this.getName() + " received location");
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);


            // Set the location
            this.location = location;

            // Quit the looper
            quit();
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * Listens for one fix from the GPS provider on its own Looper thread.
     */
    private static class GpsLocationThread extends LooperThread implements LocationListener {
        private final Counter counter;
        private LocationManager locationManager;
        private Location location;

        public GpsLocationThread(LocationManager locationManager, Counter counter) {
            this.setName("GPSReceiverThread");
            this.counter = counter;
            this.locationManager = locationManager;
        }

        /**
         * The requestLocationUpdates overload without a Looper delivers callbacks on the calling
         * thread's Looper, which is this thread's prepared Looper. Updates are asked for every
         * 1000 ms or after 0.1 m of movement.
         */
        @Override
        public void doWork() {
            if (ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Request for GPS updates
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.1f, this);
            } else {
                quit();
            }
        }

        public Location getLocation() {
            return location;
        }

        /**
         * Stores the first GPS fix and quits. getBestLocation polls getLocation after each wake.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d("LocationUtils", this.getName() + " received location");

            // Set the best available location
            this.location = location;
            quit();
        }

        /**
         * Any GPS status other than AVAILABLE ends this thread early, so the caller stops counting
         * on GPS.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (provider.equals(LocationManager.GPS_PROVIDER) && status != LocationProvider.AVAILABLE) {
                quit();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        /**
         * GPS being switched off also ends the thread and releases its count.
         */
        @Override
        public void onProviderDisabled(String provider) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                quit();
            }
        }

        /**
         * removeUpdates is guarded by the same permission check as the request. The counter is
         * then decremented under its monitor and waiters are notified before the looper stops.
         */
        @Override
        public void quit() {
            if (ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(instance.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }

            synchronized (counter) {
                counter.pending -= 1;
                counter.notifyAll();
            }

            super.quit();
        }
    }




}
