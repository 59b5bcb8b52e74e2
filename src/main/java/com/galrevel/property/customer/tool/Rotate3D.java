/*
 * Flips a container around its vertical axis to swap between two child views. Build it with
 * Builder, binding the context, parent, positive and negative views before create(), since the
 * constructor reads all of them. transform() turns the parent to 90 degrees, swaps which child is
 * visible while it is edge-on, then turns it from -90 back to 0, each half taking 150 ms.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 两个布局之间的3D翻转：父布局转到90度时切换显示的布局，再转回0度
 */
public class Rotate3D {

    private static final long DURATION = 300;

    private ViewGroup parentView;
    private View positiveView;
    private View negativeView;
    //true：显示的是negativeView
    private boolean isOpen;

    private Rotate3D(Builder builder) {
        parentView = builder.parentView;
        positiveView = builder.positiveView;
        negativeView = builder.negativeView;
        // The starting state comes from the views as laid out: open only if the negative view is
        // visible at build time.
        isOpen = negativeView.getVisibility() == View.VISIBLE;
        //加大镜头距离，避免翻转时变形
        parentView.setCameraDistance(8000 * builder.context.getResources().getDisplayMetrics().density);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void transform() {
        isOpen = !isOpen;
        // Cancelling drops any pending end action, so a second tap mid-flip never runs the first
        // swap. The end action reads isOpen when it runs, so the views always end up matching the
        // last tap.
        parentView.animate().cancel();
        parentView.setRotationY(0);
        parentView.animate().rotationY(90).setDuration(DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                positiveView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                negativeView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                // Jumping to -90 puts the parent on the opposite edge, so the second half turns on
                // in the same direction instead of back.
                parentView.setRotationY(-90);
                parentView.animate().rotationY(0).setDuration(DURATION / 2);
            }
        });
    }

    public static class Builder {
        private Context context;
        private ViewGroup parentView;
        private View positiveView;
        private View negativeView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bindParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder bindPositiveView(View positiveView) {
            this.positiveView = positiveView;
            return this;
        }

        public Builder bindNegativeView(View negativeView) {
            this.negativeView = negativeView;
            return this;
        }

        public Rotate3D create() {
            return new Rotate3D(this);
        }
    }
}
