/*
 * Shared, non-final array of the permissions the camera screens request; here it holds only the
 * camera permission.
 */
package mediastore;

import android.Manifest;

/**
 * Permissions the camera screens need. CameraPermissionFragment adds the storage permission on
 * Android 9 and below.
 */
public final class CameraPermissions {
    public static String[] permissions = new String[]{Manifest.permission.CAMERA};

    private CameraPermissions() {
    }
}
