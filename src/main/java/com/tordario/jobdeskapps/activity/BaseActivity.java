/*
 * Base activity for the app's screens. On creation it builds a PositionLocator from the stored
 * locator type and registers itself with GPSCheck. It also overwrites the stored locator type with
 * 1001 when Play Services is missing. A single static PermissionResultListener, shared by every
 * subclass instance, receives each permission result, so setPermissionListener has to be called
 * before any permission request returns.
 */
package com.tordario.jobdeskapps.activity;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import callback.PermissionResultListener;
import app.core.BaseApplication;
import app.core.PlayServicesChecker;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.core.UserSettings;
import app.location.PositionLocator;

import com.tordario.jobdeskapps.process.position.GPSCheck;

import my.com.ne.jobdeskapps.R;

public abstract class BaseActivity extends AppCompatActivity {

    protected PositionLocator locator;
    /**
     * Static, so the listener set most recently from any activity gets the results for all of
     * them.
     */
    static PermissionResultListener permissionListener;

    public static void setPermissionListener(PermissionResultListener listener) {
        permissionListener = listener;
    }

    public void checkBluetoothDevice() {

        // The warning needs all three conditions: the "EnableBluetoothChecking" flag equal to
        // Boolean.TRUE (a missing or null flag counts as off), no default Bluetooth adapter, and a
        // session without role "1".
        if(Boolean.TRUE.equals(BaseApplication.getFeatureFlags().get("EnableBluetoothChecking")) &&
                BluetoothAdapter.getDefaultAdapter() == null &&
                !UserSession.getInstance(this).hasRole("1")
        ) {
            // Warn that the device has no Bluetooth adapter
            Log.d("CheckStatusDevice","Device checking");

            ServiceFormDialogs myCustomDialog = new ServiceFormDialogs(this);

            // The dialog only informs; its callback ignores the answer.
            myCustomDialog.showConfirmDialog(getString(R.string.unsupport_device_title),
                    getString(R.string.unsupport_device_content), -1, new ServiceFormDialogs.ConfirmCallback() {
                        @Override
                        public void onResult(boolean confirmed) {

                        }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The locator is built before the Play Services check below. On a device without Play
        // Services this locator still uses the old stored type, and only later reads of
        // UserSettings see 1001.
        locator = new PositionLocator(this, new UserSettings(this).getLocatorType(),false);
        GPSCheck.setActivity(this);
        boolean playServiceFound = PlayServicesChecker.isPlayServicesAvailable(this);
        if(!playServiceFound){
            new UserSettings(this).setLocatorType(1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i("CustomActivity","Permission Result Invoked");
        // The shared listener is notified before the superclass handler runs.
        permissionListener.onPermissionResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
