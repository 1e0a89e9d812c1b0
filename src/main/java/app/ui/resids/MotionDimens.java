/*
 * Gives the app's motion dimension resources local names, so fade and slide distances come from
 * dimension values that can differ by device configuration.
 */
package app.ui.resids;

import my.com.ne.jobdeskapps.R;

public abstract class MotionDimens {
    public static final int fadeStartDistance = R.dimen.library_motion_fade_start_distance;
    public static final int fadeEndDistance = R.dimen.library_motion_fade_end_distance;
    public static final int fadeMaxDistance = R.dimen.library_motion_fade_max_distance;
    public static final int slideDistance = R.dimen.library_motion_slide_distance;
    public static final int slideOffset = R.dimen.library_motion_slide_offset;
}
