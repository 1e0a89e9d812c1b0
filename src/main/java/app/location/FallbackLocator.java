package app.location;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import app.core.PlayServicesChecker;
import app.location2.LocationProvider;
import app.location3.GoogleLocator;

public abstract class FallbackLocator implements LocationCallback {
    private boolean active;
    private Location lastLocation;
    private long lastTime;
    private GoogleLocator playClient;
    private LocationProvider gpsSource;
    private boolean hasGooglePlay;
    private LocationCallback callback;

    public FallbackLocator(Activity activity, int locatorType
            , boolean restartOnChange) {
        if(PlayServicesChecker.isPlayServicesAvailable(activity)) {
            // 1000 selects the Play Services locator, 1001 the platform GPS provider
            switch (locatorType) {
                case 1000:
                    hasGooglePlay = true;
                    break;
                case 1001:
                    hasGooglePlay = false;
                    break;
            }
            // Both sources are built here, so isGpsEnabled works whichever one is selected.
            playClient = new GoogleLocator(activity);
            gpsSource = new LocationProvider(activity, LocationProvider.ProviderType.GPS, restartOnChange);
        } else {
            // playClient stays null on this path, so connect reports 243 (unavailable).
            hasGooglePlay = false;
            gpsSource = new LocationProvider(activity, LocationProvider.ProviderType.GPS, restartOnChange);
        }
    }

    /**
     * The first accepted fix is passed on with a null previous location. A status other than "Ok"
     * is passed on unfiltered. Each accepted report becomes the baseline for the next comparison.
     */
    @Override
    public void onLocationChanged(Location previousLocation, long previousTime, Location currentLocation, long currentTime, String status) {
        // A fix from another provider is taken only if it is GPS or the last fix is over five minutes old
        if(lastLocation==null || !"Ok".equals(status) ||
                lastLocation.getProvider().equals(currentLocation.getProvider()) ||
                currentLocation.getProvider().equals(LocationManager.GPS_PROVIDER) ||
                (currentTime-lastTime)>300000L){
            if(callback!=null){
                callback.onLocationChanged(lastLocation,lastTime,currentLocation,currentTime,status);
            }
            lastLocation=currentLocation;
            lastTime=currentTime;
        }
    }

    public void connect(final Activity activity, StatusCallback callback) {
        if(playClient==null) {
            callback.onStatus(243);
            return;
        }
        playClient.checkLocationSettings(activity, callback);
    }

    public Location getLocation() {
        if(hasGooglePlay) {
            return playClient.getLastLocation();
        } else {
            return gpsSource.getLastLocation();
        }
    }

    public boolean hasLocation() {
        if(hasGooglePlay) {
            return playClient.hasRecentLocation();
        } else {
            return gpsSource.hasValidFix();
        }
    }

    public boolean isGpsEnabled(){
        return gpsSource.isGpsEnabled();
    }

    public void requestLocationUpdates(int updateInterval, int minDistance, LocationCallback callback) {
        Log.i("Fallback","HasGooglePlay : "+hasGooglePlay);
        // The sources report to this locator, which filters the fixes before passing them on.
        this.callback = callback;
        if(hasGooglePlay) {
            playClient.startWithCallback(updateInterval, minDistance, this);
        } else {
            gpsSource.start(updateInterval, minDistance, this);
        }
    }

    /**
     * The null checks let this run on either constructor path.
     */
    public void stop(){
        if(playClient!=null) playClient.stop();
        if(gpsSource!=null) gpsSource.stop();
        callback =null;
        active = false;
    }
}
