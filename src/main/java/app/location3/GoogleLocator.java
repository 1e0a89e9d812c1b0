/*
 * Wraps a GoogleApiClient with the fused location provider to deliver position fixes to one
 * LocationCallback. The constructor builds the client and starts an asynchronous connect.
 * startWithCallback stores the callback and calls start, which checks both location permissions,
 * then either requests updates on the connected client or reposts itself every five seconds up to
 * five times before reporting NotConnected. Each fix arrives in onLocationChanged, which hands the
 * callback the previous and new fix, then records the new one for getLastLocation and
 * hasRecentLocation to judge against BaseApplication.pollIntervalMillis. checkLocationSettings
 * separately asks the settings API whether the request can be met and reports integer status
 * codes.
 */
package app.location3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

import app.location.LocationCallback;
import app.location.StatusCallback;

import app.core.BaseApplication;

public class GoogleLocator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "a";
    /**
     * Static, so the latest fix is shared by every instance of this class and outlives any one of
     * them.
     */
    private static Location lastLocation = null;
    private LocationCallback callback;
    private Context context;
    /**
     * Wall-clock milliseconds at which the last fix was received, not the fix's own timestamp.
     */
    private long lastFixTime = 0;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Defaults used only until start overwrites them; the request built in the constructor uses
     * updateDistance 0 as its smallest displacement.
     */
    private int updateInterval = 5, updateDistance = 0;
    /**
     * Number of delayed reconnect attempts made so far; start resets it to 0 on a connected start
     * and after giving up.
     */
    private int retryCount = 0;
    private SettingsClient settingsClient;

    public GoogleLocator(Context c) {
        context = c;
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement(updateDistance);

        settingsClient = LocationServices.getSettingsClient(context);

        // connect() returns before the connection completes, so a start made right after
        // construction may still see the client disconnected and take the retry path.
        ensureConnected();
    }

    /**
     * Returns true only when both fine and coarse location permissions are granted; either one
     * missing makes start report PermissionDenied.
     */
    private boolean hasLocationPermission() {

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Builds the settings request from the shared locationRequest, so it reflects the interval and
     * displacement the last start set; the result arrives asynchronously in the callback below.
     */
    public void checkLocationSettings(Activity activity, final StatusCallback statusCallback) {
        Log.i(TAG, "Check GPS with Google Setting");

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult settingsResult) {
                Log.i(TAG, "Get Result");
                Status status = settingsResult.getStatus();
                LocationSettingsStates locationSettingsStates = settingsResult.getLocationSettingsStates();

                Log.i(TAG, status.getStatusCode() + ", " + locationSettingsStates.isGpsPresent() + ", " + locationSettingsStates.isGpsUsable());

                // Status codes other than the three cases below match no case and produce no call
                // to statusCallback.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "Location Setting Status Code : Success");
                        statusCallback.onStatus(222);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location Setting Status Code : Resolution Required");
                        try {
                            // With a null activity the resolution cannot be started, and nothing
                            // is reported for this case.
                            if (activity != null) {
                                statusCallback.onStatus(233);
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(activity, 12);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // The earlier code in this case has already been sent, so the callback
                            // sees two codes for this one check.
                            statusCallback.onStatus(265);
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location Setting Status Code : Setting Change Unavailable");
                        statusCallback.onStatus(243);
                        break;

                }
            }

        });
    }

    /**
     * connect() is asynchronous; the outcome arrives later through onConnected or
     * onConnectionFailed.
     */
    public void ensureConnected() {
        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    /**
     * Returns the shared fix only while it is younger than BaseApplication.pollIntervalMillis; for
     * example, with a 60000 ms interval a fix received 70000 ms ago yields null.
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            return null;
        }
        if ((System.currentTimeMillis() - lastFixTime) > BaseApplication.pollIntervalMillis) {
            return null;
        }
        return lastLocation;
    }

    public boolean hasRecentLocation() {
        if (lastLocation == null) {
            return false;
        }
        if ((System.currentTimeMillis() - lastFixTime) > BaseApplication.pollIntervalMillis) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Both parameters are captured by the retry runnable, so each retry asks for the same interval
     * and distance as the first call.
     */
    public void start(final int updateInterval, final int updateDistance) {
        ensureConnected();
        if (hasLocationPermission()) {
            this.updateInterval = updateInterval;
            this.updateDistance = updateDistance;
            if (apiClient.isConnected()) {
                // A connected start ends any run of retries.
                retryCount = 0;
                // Intervals are in milliseconds: updateInterval 5 gives a 25000 ms normal interval
                // and a 5000 ms fastest interval.
                locationRequest
                        .setInterval(updateInterval * 5000)
                        .setFastestInterval(updateInterval * 1000)
                        .setSmallestDisplacement(updateDistance);

                // Registers this object as listener; fixes then arrive through onLocationChanged
                // until stop removes it.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

                Log.i(TAG, "GoogleLocator Started | Update Time : " + updateInterval + " | Update Distance : " + updateDistance);
            } else {

                // Counts 0 to 4 schedule another attempt, so at most five delayed retries run,
                // about 25 seconds, before the NotConnected report.
                if (this.retryCount < 5) {
                    // Failure paths pass the stored fix and time as both previous and current
                    // values, tagged with a status string in place of a new position.
                    callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "RetryConnection");
                    // new Handler() binds to the calling thread's Looper, so start must run on a
                    // thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Actions to do after 5 seconds; the count rises before the nested
                            // start checks it.
                            retryCount++;
                            start(updateInterval, updateDistance);
                        }
                    }, 5000);
                    Log.e(TAG, "Google API Retry for connection");

                } else {
                    callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "NotConnected");
                    // Resetting lets a later start get a fresh set of retries.
                    retryCount = 0;
                    Log.e(TAG, "Google API not connected");
                }
            }
        } else {
            Log.e(TAG, "Permission Denied");
            callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "PermissionDenied");
        }
    }

    /**
     * The callback must be set before start, since start's retry, failure and permission paths all
     * call it.
     */
    public void startWithCallback(int updateInterval, int updateDistance, LocationCallback callback) {
        this.callback = callback;
        this.updateInterval = updateInterval;
        this.updateDistance = updateDistance;
        start(updateInterval, updateDistance);
    }

    public void stop() {
        // Only a connected client has updates to remove; when disconnected the call is skipped.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            Log.i(TAG, "GoogleLocation Stopped");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Location Suspended");
        // Reconnects at once; location updates are not re-requested here.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection Failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "Location from Google : Lat - " + location.getLatitude() + " | Long -" + location.getLongitude());

        // Receipt time, used for the freshness checks, rather than location.getTime().
        long newFixTime = System.currentTimeMillis();
        if (callback != null) {
            // The callback sees the previous fix before the fields are overwritten below;
            // reversing the order would pass the new fix as both values.
            callback.onLocationChanged(lastLocation, lastFixTime, location, newFixTime, "Ok");
        } else {
            Log.i(TAG, "Interface is NULL");
        }

        lastLocation = location;
        lastFixTime = newFixTime;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only logs; a start that ran before the connection finished picks it up through its own
        // retries.
        Log.i(TAG, "Location Connected");
    }
}
