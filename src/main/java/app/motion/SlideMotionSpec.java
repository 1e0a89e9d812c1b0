/*
 * Adds a slide distance and offset, both read in pixels from dimension resources after the base
 * class resolves the theme timings.
 */
package app.motion;

import android.content.res.Resources;
import android.view.View;

import app.ui.resids.MotionDimens;

public class SlideMotionSpec extends MotionSpecBase {
    private final float distance;
    private final float offset;

    public SlideMotionSpec(View view) {
        super(view);
        final Resources resources = view.getResources();
        distance = resources.getDimension(MotionDimens.slideDistance);
        offset = resources.getDimension(MotionDimens.slideOffset);
    }
}
