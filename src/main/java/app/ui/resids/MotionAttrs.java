package app.ui.resids;

import com.google.android.material.R;

/**
 * Gives Material motion theme attributes local names; the actual easing and durations come from
 * resolving them against the current theme.
 */
public abstract class MotionAttrs {
    public static final int easingInterpolator = R.attr.motionEasingDecelerated;
    public static final int durationDefault = R.attr.motionDurationMedium2;
    public static final int durationMedium = R.attr.motionDurationShort2;
    public static final int durationShort = R.attr.motionDurationShort1;
}
