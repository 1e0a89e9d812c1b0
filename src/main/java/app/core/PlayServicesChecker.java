/*
 * Reports whether Google Play services can be used on this device; any status other than SUCCESS,
 * including ones the user could resolve by updating, gives false.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Check if google play service is available
 */
public abstract class PlayServicesChecker {
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }
}
