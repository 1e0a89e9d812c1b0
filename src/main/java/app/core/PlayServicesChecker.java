package app.core;

import android.content.Context;

import app.services.ServiceAvailability;

/**
 * Check if google play service is available
 */
public abstract class PlayServicesChecker {
    public static boolean isPlayServicesAvailable(Context context) {
        ServiceAvailability googleApiAvailability = ServiceAvailability.getInstance();
        int status = googleApiAvailability.checkStatus(context);
        return status == 0;
    }
}
