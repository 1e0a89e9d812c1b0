/*
 * Stores location-check switches and a locator type in the "userSetting" preferences file. The
 * preferences handle is static, and each constructor call assigns it again, so every instance
 * reads and writes the same file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserSettings {
    private static SharedPreferences prefs;

    public UserSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("userSetting", Context.MODE_PRIVATE);
    }

    /**
     * The map has two Boolean entries, and each is false when it was never set.
     */
    public Map getLocationChecks() {
        Map map = new HashMap();
        map.put("CheckLocationMap", prefs.getBoolean("CheckLocationMap", false));
        map.put("CheckLocationAddress", prefs.getBoolean("CheckLocationAddress", false));

        return map;
    }

    public int getLocatorType() {
        // When no locator type has been stored, 1000 is returned.
        return prefs.getInt("locatortype", 1000);
    }

    public void setLocationChecks(boolean checkLocationMap, boolean checkLocationAddress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CheckLocationMap", checkLocationMap);
        editor.putBoolean("CheckLocationAddress", checkLocationAddress);

        editor.apply();
    }

    public void setLocatorType(int locatorType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("locatortype", locatorType);
        editor.apply();
    }
}
