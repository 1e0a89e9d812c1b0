/*
 * Resolves motion settings for a view from its context's theme once, at construction: an easing
 * interpolator and three durations in milliseconds. Each falls back to a fixed default when the
 * theme lacks the attribute. Subclasses can read the view and the durations, while the
 * interpolator stays private.
 */
package app.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.motion.MotionUtils;

import app.ui.resids.MotionAttrs;

public abstract class MotionSpecBase {
    protected final View view;
    protected final int defaultDuration;
    protected final int mediumDuration;
    protected final int shortDuration;

    private final TimeInterpolator interpolator;

    public MotionSpecBase(View view) {
        this.view = view;
        final Context context = view.getContext();
        this.interpolator =
                MotionUtils.resolveThemeInterpolator(
                        context,
                        MotionAttrs.easingInterpolator,
                        PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        this.defaultDuration = MotionUtils.resolveThemeDuration(
                context, MotionAttrs.durationDefault, 300);
        this.mediumDuration = MotionUtils.resolveThemeDuration(
                context, MotionAttrs.durationMedium, 150);
        this.shortDuration = MotionUtils.resolveThemeDuration(
                context, MotionAttrs.durationShort, 100);
    }
}
