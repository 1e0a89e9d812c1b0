/*
 * Adds three fade distances to the shared motion timings, read once in pixels from the view's
 * dimension resources at construction.
 */
package app.motion;

import android.content.res.Resources;
import android.view.View;

import app.ui.resids.MotionDimens;

public class FadeMotionSpec extends MotionSpecBase {
    private final float startDistance;
    private final float endDistance;
    private final float maxDistance;

    public FadeMotionSpec(View view) {
        // The base constructor runs first, so the interpolator and durations are resolved before
        // the distances are read.
        super(view);
        final Resources resources = view.getResources();
        startDistance = resources.getDimension(MotionDimens.fadeStartDistance);
        endDistance = resources.getDimension(MotionDimens.fadeEndDistance);
        maxDistance = resources.getDimension(MotionDimens.fadeMaxDistance);
    }
}
