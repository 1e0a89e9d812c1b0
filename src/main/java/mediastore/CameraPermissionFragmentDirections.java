/*
 * Static factory for the single navigation action that leaves the camera permission screen, built
 * as an action-only direction with no arguments.
 */
package mediastore;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import my.com.ne.jobdeskapps.R;

/**
 * Navigation actions from the camera permission screen.
 */
public final class CameraPermissionFragmentDirections {
    private CameraPermissionFragmentDirections() {
    }

    public static NavDirections actionPermissionToCamera() {
        return new ActionOnlyNavDirections(R.id.action_permission_to_camera);
    }
}
