/*
 * A background service that starts network-based location updates and logs each reported location
 * with its status. The provider is created in onCreate, started on each start command and stopped
 * in onDestroy.
 */
package com.tordario.jobdeskapps.process.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.core.PermissionChecker;
import app.core.UserSettings;
import app.location2.LocationProvider;

public class LocationUpdaterService extends Service {
    private LocationProvider locationClient;
    UserSettings userSettings;
    PermissionChecker permissionChecker;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LocationUpdaterService","Location Updater services is Created");

        userSettings = new UserSettings(this);
        permissionChecker= new PermissionChecker();
        locationClient =new LocationProvider(this, LocationProvider.ProviderType.NETWORK,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is no longer used and is being destroyed
        if (locationClient != null)
            locationClient.stop();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting an already running provider does not register it again.
        locationClient.start(5, 0, (previous, previousTime, current, currentTime, status) ->
                Log.i("LocationUpdaterService", "Location " + status + ": " + current));
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand and starts updates again.
        return START_STICKY;
    }



}
