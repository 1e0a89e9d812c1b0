/*
 * Tests PhotoActivity's navigation graph under Robolectric. With camera permission granted before
 * setup, the first destination is the capture fragment. The review fragment is then reached
 * through the same directions action the capture path uses, and its OK button finishes the
 * activity with result 564 and the uri. Without the permission, the activity stays on the
 * permissions fragment and asks for CAMERA.
 */
package travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.tordario.jobdeskapps.process.camera.CameraDirections;
import com.tordario.jobdeskapps.process.camera.CameraFragment;
import com.tordario.jobdeskapps.process.camera.GalleryFragment;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import my.com.ne.jobdeskapps.R;

/** T6: PhotoActivity -> permission -> capture screen -> review -> result 564 with the photo's uri. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {

    @Test
    public void t6_grantedCameraOpensCaptureThenReviewOkReturns564WithUri() {
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class);
        // The grant must come before setup so the permission check made while the activity is
        // created already sees it.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoActivity activity = controller.setup().get();
        // Idles so the navigation host has settled on its start destination before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = Navigation.findNavController(activity, R.id.fragment_container);
        assertEquals(R.id.camera_fragment, nav.getCurrentDestination().getId());
        assertTrue(currentFragment(activity) instanceof CameraFragment);
        assertTrue(currentFragment(activity).getView().findViewById(R.id.camera_capture_button) != null);

        // CameraX cannot capture under Robolectric: the review screen is opened the way the capture
        // callback opens it, with the saved photo's uri.
        String uri = "content://media/external/images/media/7";
        // Navigates through the generated action with the uri argument, so the review fragment
        // receives it as it would after a capture.
        nav.navigate(CameraDirections.actionCameraToGallery(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentFragment(activity) instanceof GalleryFragment);

        currentFragment(activity).getView().findViewById(R.id.tv_ok).performClick();
        // This result code and the uri extra are what App.takePhoto hands the other screens in
        // their tests.
        assertEquals(564, shadowOf(activity).getResultCode());
        assertEquals(uri, shadowOf(activity).getResultIntent().getStringExtra("uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void t6_withoutCameraPermissionTheScreenAsksForIt() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = Navigation.findNavController(activity, R.id.fragment_container);
        assertEquals(R.id.permissions_fragment, nav.getCurrentDestination().getId());
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    private static Fragment currentFragment(Activity activity) {
        // The container holds the navigation host fragment; the shown destination is that host's
        // primary navigation fragment in its child manager.
        Fragment host = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
