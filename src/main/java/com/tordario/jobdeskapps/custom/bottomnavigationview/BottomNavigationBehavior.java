/*
 * Slides a BottomNavigationView up and down as a vertical nested scroll happens inside its
 * CoordinatorLayout. onStartNestedScroll accepts only vertical scrolls, and onNestedPreScroll
 * passes each scroll step's vertical distance to animateOnScroll, which picks the target offset.
 */
package com.tordario.jobdeskapps.custom.bottomnavigationview;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior {

    /**
     * Declares any FrameLayout sibling as a dependency, so the layout tracks those views for this
     * child.
     */
    public boolean acceptsDependent(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    public boolean isVerticalScrollAxis(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                        View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * A negative vertical step animates the view down by its full height, off its resting place; a
     * positive step brings it back to offset 0, and a zero step starts no animation. Horizontal
     * movement and the consumed array are not used.
     */
    public void animateOnScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        ViewPropertyAnimator animator;
        float translation;
        if (dyConsumed < 0) {
            animator = child.animate();
            translation = child.getHeight();
        } else {
            if (dyConsumed <= 0) {
                return;
            }
            animator = child.animate();
            translation = 0.0F;
        }
        animator.translationY(translation);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast assumes this behavior is attached only to a BottomNavigationView; another view
        // type throws ClassCastException.
        return acceptsDependent(parent, (BottomNavigationView) child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        animateOnScroll(coordinatorLayout, (BottomNavigationView) child, target, dxConsumed, dyConsumed, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return isVerticalScrollAxis(coordinatorLayout, (BottomNavigationView) child, directTargetChild, target, nestedScrollAxes);
    }
}
