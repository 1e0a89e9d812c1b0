/*
 * Static factory for the single argument-free navigation action that goes from the photo review
 * screen back to the camera.
 */
package mediastore;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import my.com.ne.jobdeskapps.R;

/**
 * Navigation actions from the photo review screen.
 */
public final class GalleryFragmentDirections {
    private GalleryFragmentDirections() {
    }

    public static NavDirections actionGalleryToCamera() {
        return new ActionOnlyNavDirections(R.id.action_gallery_to_camera);
    }
}
