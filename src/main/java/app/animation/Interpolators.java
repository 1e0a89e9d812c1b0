/*
 * Holds shared, stateless interpolator instances and linear interpolation helpers for animation
 * code. The helpers map a fraction to a value between two endpoints; lerpClamped first rescales
 * the fraction so that only a sub-range of it moves the value.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Various interpolators
 */
public abstract class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    public static final TimeInterpolator standardCurveInterpolator = new FastOutSlowInInterpolator();

    public static final TimeInterpolator accelerateCurveInterpolator = new FastOutLinearInInterpolator();

    public static final TimeInterpolator decelerateCurveInterpolator = new LinearOutSlowInInterpolator();

    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Does not clamp amount, so an amount of 1.5 from 0 to 10 gives 15.
     */
    public static float lerp(float startValue, float endValue, float amount) {
        return (startValue + (amount * (endValue - startValue)));
    }

    public static int lerpInt(int startValue, int endValue, float amount) {
        // The offset is rounded, not the sum: lerpInt(0, 10, 0.25f) rounds 2.5 to 3.
        return (startValue + Math.round(amount * (endValue - startValue)));
    }

    /**
     * Returns a below clampedAmount0, b above clampedAmount1 and interpolates in between.
     */
    public static float lerpClamped(float a, float b, float clampedAmount0, float clampedAmount1, float curvedAmount) {
        if (curvedAmount <= clampedAmount0) {
            return a;
        }
        if (curvedAmount >= clampedAmount1) {
            return b;
        }
        // Rescales curvedAmount into 0..1 across the window: with a window of 0.2 to 0.6, a
        // curvedAmount of 0.4 gives 0.5, halfway from a to b.
        return lerp(a, b, ((curvedAmount - clampedAmount0) / (clampedAmount1 - clampedAmount0)));
    }

}
