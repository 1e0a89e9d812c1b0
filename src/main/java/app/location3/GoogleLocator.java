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

import c4.d_2;
import c4.e_2;
import c4.g_2;
import c4.h_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import app.location.LocationCallback;
import app.location.StatusCallback;

import app.core.BaseApplication;

import m3.f_2;
import m3.j_2;

/**
 * lastLocation is static and shared by all instances, while lastFixTime belongs to each instance.
 */
public class GoogleLocator implements f_2.b_2, f_2.c_2, d_2 {
    private static final String TAG = "a";
    private static Location lastLocation = null;
    private LocationCallback callback;
    private Context context;
    private long lastFixTime = 0;
    private f_2 apiClient;
    private LocationRequest locationRequest;
    private int updateInterval = 5, updateDistance = 0;
    private int retryCount = 0;
    private c4.b_2 settingsClient;

    public GoogleLocator(Context c) {
        context = c;
        apiClient = new f_2.a_2(context)
                .a(e_2.a)
                .b(this)
                .c(this)
                .d();

        locationRequest = LocationRequest.create();
        locationRequest.s(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .t(updateDistance);

        settingsClient = e_2.a(context);

        // A connection attempt starts as soon as the object is built.
        ensureConnected();
    }

    private boolean hasLocationPermission() {

        // True only when both the fine and the coarse check compare equal to PERMISSION_GRANTED;
        // otherwise start reports "PermissionDenied".
        if (androidx.core.content.a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.a_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void checkLocationSettings(Activity appContext, final StatusCallback statusCallback) {
        Log.i(TAG, "Check GPS with Google Setting");

        c4.f_2.a_2 builder =
                new c4.f_2.a_2()
                        .a(locationRequest);

        builder.c(true);

        e_2.d.a(apiClient, builder.b()).d(new j_2<g_2>() {
            @Override
            public void a(g_2 gSettingsResult) {
                Log.i(TAG, "Get Result");
                Status status = gSettingsResult.c();
                h_2 locationSettingsStates = gSettingsResult.d();

                Log.i(TAG, status.getStatusCode() + ", " + locationSettingsStates.f() + ", " + locationSettingsStates.g());

                // Each handled outcome reports its own code to the callback. Any other status code
                // reports nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "Location Setting Status Code : Success");
                        statusCallback.onStatus(222);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location Setting Status Code : Resolution Required");
                        try {
                            // With a null activity no status is reported for this case.
                            if (appContext != null) {
                                statusCallback.onStatus(233);
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(appContext, 12);
                            }
                        } catch (IntentSender.SendIntentException e) {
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

    public void ensureConnected() {
        if (apiClient != null) {
            if (!apiClient.j()) {
                apiClient.d();
            }
        }
    }

    public Location getLastLocation() {
        if (lastLocation == null) {
            return null;
        }
        // A fix older than pollIntervalMillis counts as absent. Example: with 60000 ms, a fix 61 s
        // old returns null.
        if ((System.currentTimeMillis() - lastFixTime) > BaseApplication.pollIntervalMillis) {
            return null;
        }
        return lastLocation;
    }

    public boolean hasRecentLocation() {
        if (lastLocation == null) {
            return false;
        }
        // Uses the same staleness rule as getLastLocation.
        if ((System.currentTimeMillis() - lastFixTime) > BaseApplication.pollIntervalMillis) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * The failure paths call callback without a null check, so it must be set first, as
     * startWithCallback does.
     */
    public void start(final int updateInterval, final int updateDistance) {
        ensureConnected();
        if (hasLocationPermission()) {
            this.updateInterval = updateInterval;
            this.updateDistance = updateDistance;
            if (apiClient.j()) {
                // With updateInterval 5 these pass 25000 and 5000.
                locationRequest
                        .r(updateInterval * 5000)
                        .q(updateInterval * 1000);

                e_2.b.a(apiClient, locationRequest, this);

                Log.i(TAG, "GoogleLocator Started | Update Time : " + updateInterval + " | Update Distance : " + updateDistance);
            } else {

                // new Handler() binds to the calling thread's Looper, so start must run on a
                // thread that has one. Each retry first reports the previous fix under
                // "RetryConnection".
                if (this.retryCount < 5) {
                    callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "RetryConnection");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Actions to do after 5 seconds
                            start(updateInterval, updateDistance);
                            // The count rises only after the nested start call has already checked
                            // it.
                            retryCount++;
                        }
                    }, 5000);
                    Log.e(TAG, "Google API Retry for connection");

                } else {
                    callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "NotConnected");
                    // The counter is reset so a later start can retry again.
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
     * The callback is stored before start so that failure reports can reach it.
     */
    public void startWithCallback(int updateInterval, int updateDistance, LocationCallback callback) {
        this.callback = callback;
        this.updateInterval = updateInterval;
        this.updateDistance = updateDistance;
        start(updateInterval, updateDistance);
    }

    public void stop() {
        if (apiClient.j()) {
            e_2.b.b(apiClient, this);
            Log.i(TAG, "GoogleLocation Stopped");
        }
    }

    @Override
    public void k(int i) {
        Log.i(TAG, "Location Suspended");
        // A suspended connection is reconnected at once.
        apiClient.d();
    }

    @Override
    public void l(l3.a_2 connectionResult) {
        Log.i(TAG, "Connection Failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "Location from Google : Lat - " + location.getLatitude() + " | Long -" + location.getLongitude());

        // The fix time is the wall-clock time of delivery, not the time carried by the location.
        long newFixTime = System.currentTimeMillis();
        if (callback != null) {
            // The callback sees the previous fix and the new one, so the fields are updated only
            // after this call.
            callback.onLocationChanged(lastLocation, lastFixTime, location, newFixTime, "Ok");
        } else {
            Log.i(TAG, "Interface is NULL");
        }

        // The static field makes this fix visible to every instance.
        lastLocation = location;
        lastFixTime = newFixTime;
    }

    @Override
    public void p(Bundle bundle) {
        Log.i(TAG, "Location Connected");
    }
}
