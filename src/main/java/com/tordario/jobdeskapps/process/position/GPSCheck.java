/*
 * A broadcast receiver that, for each broadcast it gets, logs whether the GPS provider is enabled
 * along with the activity set through setActivity.
 */
package com.tordario.jobdeskapps.process.position;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

public class GPSCheck extends BroadcastReceiver {
    final String tag="GPSCHECK";
    /**
     * Static, so one activity is shared by all instances; it stays null until setActivity runs.
     */
    static Activity activity;

    public static void setActivity(Activity activity) {
        GPSCheck.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Log.i(tag, "GPS enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                + " | activity: " + activity);
    }
}
