/*
 * Animates a view's height between zero and its content height, either collapsing it to GONE or
 * expanding it from zero once it is VISIBLE. Both animations resize the view through its layout
 * params on every frame and run for three milliseconds per dp of height.
 */
package com.vellaza.businesscenterlib.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RadioGroup;

public class ExpandCollapseAnimator {

     /**
      * Set by whichever of collapse or expand ran last; because it is static, all views share it.
      */
     static boolean isExpanding;
    public static void collapse(final View v) {
        isExpanding = false;
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden rather than set to zero, so it leaves the
                // layout entirely; its layout height keeps the last in-between value.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is height in dp times three, e.g. 300 px at density 2.0 gives 150 dp and 450
        // ms.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(a);
    }

    public static void expand(final View v) {
        isExpanding = true;
        // Measures the view first to learn the height to grow toward.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT so later content changes can still
                // resize the view instead of fixing it at the measured pixel height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RadioGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(a);
    }
}
