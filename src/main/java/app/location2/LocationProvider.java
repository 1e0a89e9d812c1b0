/*
 * Listens to one Android location provider and hands each new reading to a LocationCallback
 * together with the reading before it. The constructor picks the provider name from ProviderType.
 * start stores the callback and calls requestUpdates, which registers this object with
 * LocationManager; stop unregisters it and drops the callback. The last location is kept in a
 * static field, so all instances read and reset the same one, while its arrival time is kept per
 * instance. When a provider is disabled, the provider name falls back and, if restartOnChange is
 * set, updates restart; an enabled provider only changes the name.
 */
package app.location2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.core.BaseApplication;
import app.location.LocationCallback;

public class LocationProvider implements LocationListener {
    /**
     * Wall-clock milliseconds at which the stored location arrived, taken on receipt rather than
     * from the Location itself; 0 after a successful start until the next update.
     */
    private long lastFixTime;

    private String provider;

    private Context context;
    private boolean restartOnChange;

    /**
     * Static, so a successful start on any instance clears it and an update on any instance
     * replaces it.
     */
    private static Location lastLocation;

    private LocationCallback callback;

    private LocationManager locationManager;
    /**
     * True from a successful registration until stop; keeps requestUpdates from registering twice
     * and stop from unregistering when nothing is registered.
     */
    private boolean requesting;

    /**
     * Interval in seconds, multiplied by 1000 when registering, plus minimum distance; both are
     * kept so a provider fallback can restart with the same values.
     */
    private int minTime = 5;
    private int minDistance = 0;

    public LocationProvider(Context ctx, ProviderType type, boolean restartOnChange) {
        this.restartOnChange = restartOnChange;

        context = ctx;

        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        String targetProvider = "passive";

        // The chosen names equal LocationManager's provider constants; PASSIVE takes the default
        // branch.
        switch (type) {
            case NETWORK : {
                targetProvider = "network";
                break;
            }

            case GPS : {
                targetProvider = "gps";
                break;
            }
            default : {
                targetProvider = "passive";

            }
        }

        provider = targetProvider;
    }

    private boolean hasLocationPermission() {
        // Both fine and coarse permission must be granted; holding only coarse counts as no
        // permission.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Example: with pollIntervalMillis at 60000, a location that arrived 70000 ms ago is too old
     * and null comes back; at exactly 60000 ms it is still returned.
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            return null;
        }

        long age = System.currentTimeMillis() - lastFixTime;
        if (age > BaseApplication.pollIntervalMillis) {
            return null;
        }

        return lastLocation;
    }

    /**
     * Same age test as getLastLocation, reported as a boolean.
     */
    public boolean hasValidFix() {
        return lastLocation != null
                && (System.currentTimeMillis() - lastFixTime) <= BaseApplication.pollIntervalMillis;
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The callback must already be set, since both failure paths call it without a null check;
     * start sets it first. New interval and distance are stored even while registered, but the
     * early return keeps the running registration on its old values until stop and a new start.
     */
    public void requestUpdates(int interval, int distance) {
        minTime = interval;
        minDistance = distance;

        if (hasLocationPermission()) {
            if (requesting) {
                return;
            }

            try {
                // LocationManager takes milliseconds, so an interval of 5 becomes 5000.
                locationManager.requestLocationUpdates(provider, minTime * 1000, distance, this);

                requesting = true;

                // Clearing here makes getLastLocation and hasValidFix report nothing until the
                // next update arrives.
                lastLocation = null;
                lastFixTime = 0;

                Log.i("LocationProvider", "Locator has been started \"" + provider.toUpperCase() + "\"| Update Time : " + minTime + " | Update Distance : " + minDistance);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();

                // The callback gets the stored location as both previous and current, with status
                // "Errors"; requesting stays false, so a later call tries again.
                callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "Errors");
            }
        } else {
            Log.e("LocationProvider", "Permission denied");

            // Same report shape as the error path, with status "PermissionDenied", and nothing is
            // registered.
            callback.onLocationChanged(lastLocation, lastFixTime, lastLocation, lastFixTime, "PermissionDenied");
        }
    }

    public void start(int interval, int distance, LocationCallback callback) {
        this.callback = callback;

        requestUpdates(interval, distance);
    }

    public void stop() {
        // When nothing is registered, stop does nothing and leaves the callback in place.
        if (requesting) {
            Log.i("LocationProvider", "Stop Locator");
            locationManager.removeUpdates(this);
            requesting = false;
            callback = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("LocationProvider", "Location from Native : Lat - " + location.getLatitude() + " | Long -" + location.getLongitude());

        // Arrival time is what the staleness checks compare against, not the Location's own
        // timestamp.
        long timestamp = System.currentTimeMillis();

        if (this.callback != null) {
            // The stored location and time go out as the previous pair before being overwritten
            // below; on the first update after a start they are null and 0.
            this.callback.onLocationChanged(
                    lastLocation, lastFixTime,
                    location, timestamp,
                    "Ok"
            );
        } else {
            Log.i("LocationProvider", "Interface is NULL");
        }

        // Stored even when no callback is set.
        lastLocation = location;
        lastFixTime = timestamp;
    }

    // Falls back from GPS to network and from network to passive
    @Override
    public void onProviderDisabled(String str) {
        // The provider named in the event decides the branch, not the one this instance uses.
        // Without restartOnChange only the field changes, and the running registration stays on
        // the old provider until the next start.
        if (str.equals(LocationManager.GPS_PROVIDER) && str.equals(LocationManager.GPS_PROVIDER)) {
            provider = "network";

            if (restartOnChange) {
                // stop() drops the callback, so the restart hands it back.
                LocationCallback current = callback;
                stop();
                // Example: when gps is disabled, stop unregisters and start registers on network
                // with the saved minTime and minDistance.
                start(minTime, minDistance, current);
            }

        } else if (str.equals("network") && str.equals("network")) {
            provider = "passive";

            if (restartOnChange) {
                // stop() drops the callback, so the restart hands it back.
                LocationCallback current = callback;
                stop();
                start(minTime, minDistance, current);
            }
        } else {
            // Any other disabled provider, passive included, ends updates with no fallback, and
            // stop drops the callback.
            stop();
        }

        Log.i("LocationProvider", "Provider " + str + " disabled, change to " + provider);
    }

    @Override
    public void onProviderEnabled(String str) {
        // An enabled gps or network provider replaces network or passive, while an instance
        // already on gps keeps it. Nothing is re-registered; the new name is used at the next
        // start or fallback restart.
        if (provider.equals("network") || provider.equals("passive")) {
            if (str.equals(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (str.equals("network")) {
                provider = "network";
            }
        }

        Log.i("LocationProvider", "Provider " + provider + " enabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        String msg;
        // Toasts appear only for instances built without restartOnChange, and only for
        // OUT_OF_SERVICE or AVAILABLE on the network or gps provider in use; other statuses and
        // the passive provider are ignored.
        if (!restartOnChange) {
            if (this.provider.equals("network") && provider.equals("network")) {
                switch (status) {
                    case android.location.LocationProvider.OUT_OF_SERVICE:
                        msg = "Out of Service";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Log.i("ProviderStatus", msg);
                        break;
                    case android.location.LocationProvider.AVAILABLE:
                        msg = "Network Available";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Log.i("ProviderStatus", msg);
                        break;
                }
            }

            if (this.provider.equals(LocationManager.GPS_PROVIDER) && provider.equals(LocationManager.GPS_PROVIDER)) {
                switch (status) {
                    case android.location.LocationProvider.OUT_OF_SERVICE:
                        msg = "GPS Out of Service";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Log.i("ProviderStatus", msg);
                        break;
                    case android.location.LocationProvider.AVAILABLE:
                        msg = "GPS Available";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Log.i("ProviderStatus", msg);
                        break;
                }
            }
        }
    }

    public enum ProviderType {
        NETWORK,
        GPS,
        PASSIVE,
    }
}
