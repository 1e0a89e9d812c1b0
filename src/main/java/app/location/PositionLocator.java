/*
 * Drives location requests with dialogs on one activity's screen, on top of FallbackLocator's
 * choice of Play Services or GPS source. Each public entry point posts to the UI thread, requests
 * both location permissions, runs ensureLocationEnabled, and only on status 222 goes on to show or
 * fetch a location. requestLocation reports one result to a listener, startLocating shows fixes on
 * a map dialog or an alert, and showLocation shows a given location the same way without starting
 * updates. Calls share state: waitingForLocation marks an open request, handler holds the single
 * pending timeoutTask, and mapDialog, googleMap and positionMarker hold the current map.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import callback.PermissionCallback;
import app.core.BaseApplication;
import app.core.PermissionChecker;
import app.core.PlayServicesChecker;

import com.tordario.jobdeskapps.activity.BaseActivity;

import my.com.ne.jobdeskapps.R;

public class PositionLocator extends FallbackLocator {
    /**
     * Built with this locator's activity, so it shows on that screen.
     */
    ProgressDialog progressDialog;
    /**
     * The dialog of the latest startLocating call, so the timeout can close it too.
     */
    ProgressDialog locatingDialog;
    /**
     * One helper serves all three entry points; each reads index 1 of the granted array it
     * returns.
     */
    PermissionChecker permissionHelper;
    /**
     * Read only by timeoutTask; set by requestLocation and cleared by startLocating, so only the
     * latest call decides who hears a timeout.
     */
    private LocationResultListener resultListener;

    /**
     * Both are set inside onMapReady, so they stay null until the first map has loaded; callers
     * check positionMarker before moving a showing map.
     */
    GoogleMap googleMap;
    Marker positionMarker;
    /**
     * Hosts every dialog, toast and permission request, and is cast to BaseActivity for the
     * permission helper.
     */
    Activity activity;
    /**
     * True from the moment a progress dialog is shown for a request until a fix, cancel or timeout
     * ends it; the dismiss listeners use it to tell a user's dismiss from one made by code.
     */
    boolean waitingForLocation;
    /**
     * Both are passed unchanged to requestLocationUpdates as its updateInterval and minDistance arguments.
     */
    int updateInterval = 5;
    int minDistance=0;
    private MarkerOptions markerOptions;
    /**
     * A single dialog reused for every map display; showMap sets a fresh content view on it each
     * time.
     */
    Dialog mapDialog;
    /**
     * new Handler() binds to the constructing thread's Looper, so timeoutTask runs on that thread.
     */
    Handler handler;
    Runnable timeoutTask;
    /**
     * Replaced on each showMap call with the view from the newly set layout.
     */
    private MapView mapView;

    /**
     * Gets a location with true on success, or null with false on a cancel, a timeout or a
     * PermissionDenied report.
     */
    public interface LocationResultListener {
        void onLocationResult(Location location, boolean isSuccess);
    }

    /**
     * Builds every dialog and the timeout up front, so it must run on a thread with a Looper,
     * normally the activity's UI thread.
     */
    public PositionLocator(Activity activity, int locatorType
            , boolean restartOnChange) {
        // The superclass picks the Play client or the GPS provider from locatorType and
        // availability before any dialog is built here.
        super(activity, locatorType, restartOnChange);
        Log.i("PositionLocator", "Constructor");

        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
        permissionHelper = new PermissionChecker();

        mapDialog = new Dialog(activity);
        // No title bar and no dimming, so the map dialog shows only its layout over the visible
        // screen.
        mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mapDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        markerOptions = new MarkerOptions()
                .draggable(false)
                .title("You are Here");

        // Posting and removing always use this one handler and this one timeoutTask instance, so
        // removeCallbacks cancels a pending timeout whichever request posted it.
        handler = new Handler();
        // Runs when no fix arrives within BaseApplication.retryDelayMillis. It closes the map and
        // progress dialogs, tells the user, reports null with false and stops updates.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // dismissMap clears waitingForLocation before the progress dialogs are dismissed,
                // so their dismiss listeners do not also report a cancel on timeout.
                dismissMap();
                progressDialog.dismiss();
                if(locatingDialog != null) locatingDialog.dismiss();

                if(activity != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Location Not Found");
                    alertDialog.setMessage("Location coordinate cannot be found. Try to stay outside and make sure the GPS icon is already disappeared on the status bar.");
                    alertDialog.setPositiveButton("Ok", null);
                    alertDialog.show();
                }

                // After startLocating the listener is null, so a timeout there only shows the
                // alert.
                if(resultListener != null) resultListener.onLocationResult(null, false);
                // stop() also clears the superclass callback, so a fix that arrives after the
                // timeout is not passed on.
                stop();
            }
        };
    }

    // Status codes: 222 success, 233 resolution required, 243 unavailable, 253 cancelled
    final void ensureLocationEnabled(final Activity activity, final StatusCallback callback) {
        // With a null activity the method returns without calling the callback at all.
        if(activity != null) {
            if(PlayServicesChecker.isPlayServicesAvailable(activity)) {
                // With Play Services, the superclass checks location settings through the Play
                // client and its status is passed on unchanged; a null client gives 243.
                connect(activity, new StatusCallback() {
                    @Override
                    public void onStatus(int status) {
                        callback.onStatus(status);
                    }
                });
            } else {
                // Without Play Services only the GPS switch matters; when it is off, a dialog that
                // cannot be dismissed offers retry, cancel or the settings screen.
                if(!isGpsEnabled()) {
                    final DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Ok runs the whole check again, so while GPS stays off the
                                    // same dialog reappears and no status is sent.
                                    ensureLocationEnabled(activity, callback);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    callback.onStatus(253);
                                    break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    // 233 is sent before the settings screen opens, and nothing
                                    // checks again when the user returns.
                                    callback.onStatus(233);
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // The intent is started from the application context, which is
                                    // not an activity, so it needs NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.getApplicationContext().startActivity(intent);
                                    break;
                            }
                        }
                    };

                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("GPS Required")
                            .setMessage("This apps requires GPS enabled. Please turn on GPS to continue.")
                            .setPositiveButton("Ok", settingsListener)
                            .setNegativeButton("Cancel", settingsListener)
                            .setNeutralButton("GPS/Location Settings", settingsListener)
                            .show();
                } else {
                    // GPS already on counts as success, status 222.
                    callback.onStatus(222);
                }
            }
        }
    }

    /**
     * Fills the shared map dialog with a fresh layout and MapView, puts a marker on location and
     * centres on it at zoom 15 once the map is ready, then shows the dialog.
     */
    final void showMap(final Location location) {
        mapDialog.setContentView(R.layout.view_maps);
        mapDialog.setCanceledOnTouchOutside(true);

        final Button btnClose = mapDialog.findViewById(R.id.btnMapClose);

        mapView = mapDialog.findViewById(R.id.mapView);
        // The Maps library is initialised before the MapView is used in this dialog.
        MapsInitializer.initialize(activity);
        // A MapView needs its lifecycle calls forwarded by hand; onCreate and onResume here let it
        // start drawing inside the dialog.
        mapView.onCreate(mapDialog.onSaveInstanceState());
        mapView.onResume();

        // Runs later, so googleMap and positionMarker are still unset right after showMap returns.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap controller) {
                googleMap = controller;

                LatLng currentLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
                positionMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .draggable(false)
                        .title("You are Here"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                googleMap.setMapType(1);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btnMapClose) {
                    dismissMap();
                }
            }
        });
        // Close button, dismiss and cancel all lead to dismissMap, so location updates stop
        // however the map dialog closes.
        mapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissMap();
            }
        });
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMap();
            }
        });

        mapDialog.show();
    }

    /**
     * Ends the current locating session: closes the map dialog, stops both sources, drops the
     * pending timeout and clears the waiting flag, in that order.
     */
    final void dismissMap() {
        if(mapDialog != null) mapDialog.dismiss();

        stop();
        handler.removeCallbacks(timeoutTask);
        // The flag is cleared last; timeoutTask relies on it being false before it dismisses the
        // progress dialogs.
        waitingForLocation = false;
    }

    /**
     * Asks for one location for listener: an available fix is returned at once, otherwise a Yes/No
     * dialog with the given title and message offers to start updates, and the first report
     * through the filter ends the request.
     */
    public void requestLocation(final String titleDialog, final String messageDialog, final boolean cancelable, final LocationResultListener listener) {
        // The timeout reports to this request's listener.
        resultListener = listener;
        // Permission requests and dialogs run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialogs and the listener is not called.
                if(!activity.isFinishing()) {
                    permissionHelper.requestPermissions((BaseActivity) activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean[] granted) {
                            // Only index 1, coarse location, is checked; when it is false nothing
                            // happens and the listener is not called.
                            if (granted[1]) {
                                // hasLocation asks the same source that getLocation reads (Play
                                // client or GPS provider), so a true result means the else branch
                                // can return its fix directly.
                                if (!hasLocation()) {
                                    ensureLocationEnabled(activity, new StatusCallback() {
                                        @Override
                                        public void onStatus(int status) {
                                            switch (status) {
                                                // Any status other than 222 is only logged, and the
                                                // listener is not called.
                                                case 222:
                                                    DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Only Yes starts locating; No closes the dialog
                                                            // with no result.
                                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                waitingForLocation = true;

                                                                progressDialog.setMessage("Getting Location");
                                                                progressDialog.setCancelable(cancelable);
                                                                progressDialog.show();
                                                                // The fix and cancel paths below remove this
                                                                // timeout; otherwise it runs after
                                                                // BaseApplication.retryDelayMillis.
                                                                handler.postDelayed(timeoutTask, BaseApplication.retryDelayMillis);

                                                                // Reports pass through FallbackLocator's provider
                                                                // filter first, so this callback only sees fixes it
                                                                // accepts.
                                                                requestLocationUpdates(updateInterval, minDistance, new LocationCallback() {
                                                                    @Override
                                                                    public void onLocationChanged(Location oldLocation, long oldTimestamp
                                                                            , Location currentLocation, long newTimestamp
                                                                            , String engineErrorOrStatus) {
                                                                        // The first report of any status ends the request:
                                                                        // updates stop, the timeout is removed and the
                                                                        // progress dialog closes.
                                                                        stop();

                                                                        handler.removeCallbacks(timeoutTask);
                                                                        if (progressDialog.isShowing()) progressDialog.dismiss();
                                                                        waitingForLocation = false;

                                                                        // A status other than PermissionDenied or Ok ends
                                                                        // the request without calling the listener.
                                                                        switch (engineErrorOrStatus) {
                                                                            case "PermissionDenied":
                                                                                Toast.makeText(activity, R.string.permission_locator_denied, Toast.LENGTH_SHORT).show();
                                                                                listener.onLocationResult(null, false);
                                                                                break;
                                                                            case "Ok":
                                                                                listener.onLocationResult(currentLocation, true);
                                                                                break;
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    };

                                                    // A dismiss while still waiting, such as a back
                                                    // press when cancelable is true, counts as a cancel:
                                                    // it stops updates and reports null with false.
                                                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            if (waitingForLocation) {
                                                                stop();
                                                                waitingForLocation = false;
                                                                handler.removeCallbacks(timeoutTask);
                                                                Toast.makeText(activity, R.string.posloc_cancel, Toast.LENGTH_SHORT).show();

                                                                listener.onLocationResult(null, false);
                                                            }
                                                        }
                                                    });

                                                    // Cancelling the Yes/No dialog clears the flag and
                                                    // timeout, and no result is reported.
                                                    final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialog) {
                                                            waitingForLocation = false;
                                                            handler.removeCallbacks(timeoutTask);
                                                        }
                                                    };

                                                    if (activity != null) {
                                                        new AlertDialog.Builder(activity)
                                                                .setTitle(titleDialog)
                                                                .setMessage(messageDialog)
                                                                .setPositiveButton("Yes", settingsListener)
                                                                .setNegativeButton("No", settingsListener)
                                                                .setCancelable(true)
                                                                .setOnCancelListener(cancelListener).show();
                                                    }
                                                    break;
                                                default:
                                                    Log.i("PositionLocator", "Status : " + status);
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    // A fix is already available, so it is reported at once with
                                    // no dialog and no updates.
                                    Log.i("PositionLocator", "Location ");
                                    listener.onLocationResult(getLocation(), true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts locating without a listener: after the permission and enable checks it shows a
     * progress dialog, then shows each delivered fix on the map dialog with Play Services or in an
     * alert without it. With Play Services updates go on until the map closes; without it the
     * first fix ends them.
     */
    public void startLocating(final Context context) {
        // No listener here, so a timeout reports to no earlier request.
        resultListener = null;
        // A separate dialog per call, apart from progressDialog, so its dismiss listener only
        // affects this request.
        final ProgressDialog dialog = locatingDialog = new ProgressDialog(context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!activity.isFinishing()) {
                    permissionHelper.requestPermissions((BaseActivity) activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean[] granted) {
                            // As in requestLocation, only the coarse permission result is checked.
                            if (granted[1]) {
                                Log.i("PositionLocator", "Invoke location");
                                // The listener is set before the dialog is shown, so a dismiss
                                // while waiting stops updates and shows a cancel toast.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (waitingForLocation) {
                                            stop();

                                            handler.removeCallbacks(timeoutTask);
                                            waitingForLocation = false;
                                            Toast.makeText(activity, R.string.posloc_cancel, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                ensureLocationEnabled(activity, new StatusCallback() {
                                    @Override
                                    public void onStatus(int status) {
                                        switch (status) {
                                            case 222:
                                                Log.i("PositionLocator", "Checked Success");
                                                // Created once per successful check and shared by
                                                // every later fix, so alert.isShowing holds back a
                                                // second alert while the first is open.
                                                final AlertDialog alert = new AlertDialog.Builder(activity).create();

                                                waitingForLocation = true;

                                                dialog.setMessage("Getting Location");
                                                dialog.show();
                                                handler.postDelayed(timeoutTask, BaseApplication.retryDelayMillis);

                                                // This callback does not call stop, so fixes keep
                                                // arriving after the first and each one updates the
                                                // map.
                                                requestLocationUpdates(updateInterval, minDistance, new LocationCallback() {
                                                    @Override
                                                    public void onLocationChanged(Location oldLocation, long oldTimestamp
                                                            , Location currentLocation, long newTimestamp
                                                            , String engineErrorOrStatus) {
                                                        // The flag is cleared before the dialog is
                                                        // dismissed, so the dismiss listener treats this as
                                                        // completion, not as a cancel.
                                                        waitingForLocation = false;

                                                        if (dialog.isShowing()) dialog.dismiss();
                                                        // Removed on the first fix, so later fixes arrive
                                                        // with no timeout pending.
                                                        handler.removeCallbacks(timeoutTask);

                                                        switch (engineErrorOrStatus) {
                                                            case "PermissionDenied":
                                                                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                                break;
                                                            case "Ok":
                                                                Log.i("PositionLocator", currentLocation.getLatitude() + ", " + currentLocation.getLongitude());

                                                                if (PlayServicesChecker.isPlayServicesAvailable(activity)) {
                                                                    // The first fix opens the map; later ones reuse the
                                                                    // stored map and marker once the map is ready.
                                                                    if (mapDialog.isShowing()) {
                                                                        // Until onMapReady has set the marker, a fix that
                                                                        // arrives while the map is loading is skipped.
                                                                        if (positionMarker == null) break;
                                                                        Log.i("PositionLocator",
                                                                                "Latitude : " + currentLocation.getLatitude() + " | Longitude : " + currentLocation.getLongitude());
                                                                        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                                                                        positionMarker.setPosition(currentLatLng);
                                                                        // Each fix recentres the camera on the marker at
                                                                        // zoom 15, the zoom showMap opens with.
                                                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                                                                    } else {
                                                                        showMap(currentLocation);
                                                                    }
                                                                } else {
                                                                    if (!alert.isShowing()) {
                                                                        alert.setTitle("Current Position");
                                                                        alert.setMessage(currentLocation.getLatitude() + ", " + currentLocation.getLongitude());
                                                                        alert.show();

                                                                        // Stops updates, so without Play Services only the
                                                                        // first fix is shown.
                                                                        dismissMap();
                                                                    }
                                                                }
                                                                break;
                                                        }
                                                    }
                                                });
                                                break;
                                            // Statuses other than 222 only log; no progress dialog
                                            // or timeout was started for them, so nothing has to
                                            // be undone.
                                            case 253:
                                                Log.i("PositionLocator", "Checked Cancelled");
                                                break;
                                            case 243:
                                                Log.i("PositionLocator", "Checked Unavailable");
                                                break;
                                            case 233:
                                                Log.i("PositionLocator", "Checked Resolution Required");
                                                break;
                                            default:
                                                Log.i("PositionLocator", "Checked Error");
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a given location after the same permission and enable checks: on the map dialog with
     * Play Services, otherwise in an alert. It starts no updates.
     */
    public void showLocation(final Location location) {
        // With no activity there is no screen to show the location on.
        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!activity.isFinishing()) {
                    permissionHelper.requestPermissions((BaseActivity) activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean[] granted) {
                            if (granted[1]) {
                                ensureLocationEnabled(activity, new StatusCallback() {
                                    @Override
                                    public void onStatus(int status) {
                                        switch (status) {
                                            case 222:
                                                if (PlayServicesChecker.isPlayServicesAvailable(activity)) {
                                                    // A showing map is moved once it is ready.
                                                    if (mapDialog.isShowing()) {
                                                        // The map is showing but not yet ready, so the given
                                                        // location is skipped and the first marker stays.
                                                        if (positionMarker == null) break;
                                                        Log.i("PositionLocator",
                                                                "Latitude : " + location.getLatitude() + " | Longitude : " + location.getLongitude());
                                                        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                                        positionMarker.setPosition(currentLatLng);
                                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                                                    } else {
                                                        showMap(location);
                                                    }
                                                } else {
                                                    AlertDialog alert = new AlertDialog.Builder(activity).create();
                                                    if (!alert.isShowing()) {
                                                        alert.setTitle("Current Position");
                                                        alert.setMessage(location.getLatitude() + ", " + location.getLongitude());
                                                        alert.show();

                                                        // dismissMap also stops both sources and the
                                                        // timeout, so this ends any locating session that
                                                        // startLocating left running.
                                                        dismissMap();
                                                    }
                                                }
                                                break;
                                            case 253:
                                                Log.i("PositionLocator", "Checked Cancelled");
                                                break;
                                            case 243:
                                                Log.i("PositionLocator", "Checked Unavailable");
                                                break;
                                            case 233:
                                                Log.i("PositionLocator", "Checked Resolution Required");
                                                break;
                                            default:
                                                Log.i("PositionLocator", "Checked Error");
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
