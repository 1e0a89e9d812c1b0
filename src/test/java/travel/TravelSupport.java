package travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import app.model.PromoListing;
import app.request.DriverRequest;
import my.com.ne.jobdeskapps.R;
import testsupport.Backend;

/** Shared steps of the travel tests: a photo from the camera screen, the location prompt, server reads. */
final class TravelSupport {
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private TravelSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG on disk, as the camera screen leaves one. */
    static Uri photo(Context context) {
        File file = new File(context.getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** Menu "camera" opens PhotoActivity; it answers 564 with the photo's uri. */
    static Uri takePhoto(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_camera);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = photo(screen);
        shadowOf(screen).receiveResult(camera, 564, new Intent().putExtra("uri", uri.toString()));
        return uri;
    }

    /** Waits until the screen's Glide target has encoded the photo into its photoData field. */
    static void awaitEncodedPhoto(Activity screen) {
        Backend.idleUntil(() -> !String.valueOf(field(screen, "photoData")).isEmpty());
    }

    /** Answers the locator: grants location, says Yes to the prompt, and the GPS gives a fix. */
    static void answerLocation(Activity screen, double lat, double lng) {
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        grantLocation(screen);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    static void grantLocation(Activity screen) {
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(0, asked, new int[]{GRANTED, GRANTED});
        idle();
    }

    /** The drive log of a service form as the app reads it (get/driver). */
    static PromoListing driveLog(Context context, String code) {
        PromoListing[] log = new PromoListing[1];
        boolean[] done = new boolean[1];
        new DriverRequest(context).getDriver(code, (success, error, item) -> {
            log[0] = item;
            done[0] = true;
        });
        Backend.idleUntil(() -> done[0]);
        return log[0];
    }

    static Object field(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
            throw new IllegalArgumentException(name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
