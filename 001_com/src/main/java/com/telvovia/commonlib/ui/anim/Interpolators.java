/*
 * Provides easing curves that map an animation's elapsed fraction to progress. Each curve lives in
 * a ThreadLocal, so every thread lazily builds its own instance on its first get and reuses it
 * afterward; the static getters are the way in. None of the curve classes has instance fields, so
 * a returned instance can be attached to any number of animators.
 */
package com.telvovia.commonlib.ui.anim;

import android.view.animation.Interpolator;

public class Interpolators {

    /**
     * initialValue runs at most once per thread, on that thread's first get.
     */
    private static final ThreadLocal<DefaultInterpolator> DEFAULT_INTERPOLATOR = new ThreadLocal<DefaultInterpolator>() {
        @Override
        protected DefaultInterpolator initialValue() {
            return new DefaultInterpolator();
        }
    };
    private static final ThreadLocal<LinearInterpolator> LINEAR_INTERPOLATOR = new ThreadLocal<LinearInterpolator>() {
        @Override
        protected LinearInterpolator initialValue() {
            return new LinearInterpolator();
        }
    };
    private static final ThreadLocal<AcceleratedInterpolator> ACCELERATED_INTERPOLATOR = new ThreadLocal<AcceleratedInterpolator>() {
        @Override
        protected AcceleratedInterpolator initialValue() {
            return new AcceleratedInterpolator();
        }
    };
    private static final ThreadLocal<DeceleratedInterpolator> DECELERATED_INTERPOLATOR = new ThreadLocal<DeceleratedInterpolator>() {
        @Override
        protected DeceleratedInterpolator initialValue() {
            return new DeceleratedInterpolator();
        }
    };
    private static final ThreadLocal<ScrollInterpolator> SCROLL_INTERPOLATOR = new ThreadLocal<ScrollInterpolator>() {
        @Override
        protected ScrollInterpolator initialValue() {
            return new ScrollInterpolator();
        }
    };

    //**********************************************************************************************
    // DefaultInterpolator
    //**********************************************************************************************

    static class DefaultInterpolator implements Interpolator {

        private DefaultInterpolator() {
        }

        @Override
        public float getInterpolation(float value) {
            value = Math.min(Math.max(value, 0.0f), 1.0f);
            // Cosine ease-in-out on the clamped input: 0 gives 0.5 + cos(π)/2 = 0, 0.25 gives
            // about 0.146, 0.5 gives 0.5 and 1 gives 1, with zero slope at both ends.
            value = 0.5f + (float) (Math.cos(Math.PI * (1.0f + value)) / 2.0f);
            return value;
        }
    }

    //**********************************************************************************************
    // LinearInterpolator
    //**********************************************************************************************

    static class LinearInterpolator implements Interpolator {

        private LinearInterpolator() {
        }

        @Override
        public float getInterpolation(float value) {
            value = Math.min(Math.max(value, 0.0f), 1.0f);
            return value;
        }
    }

    //**********************************************************************************************
    // AcceleratedInterpolator
    //**********************************************************************************************

    public static class AcceleratedInterpolator implements Interpolator {

        private AcceleratedInterpolator() {
        }

        @Override
        public float getInterpolation(float value) {
            // Squares first and clamps after, so 0.5 gives 0.25 and an overshoot such as 1.2
            // (squared to 1.44) is capped at 1.
            value = value * value;
            value = Math.min(Math.max(value, 0.0f), 1.0f);
            return value;

        }
    }

    //**********************************************************************************************
    // DeceleratedInterpolator
    //**********************************************************************************************

    private static class DeceleratedInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float value) {
            // The square root rises quickly and then flattens: 0.25 gives 0.5, and an input of 4
            // gives 2, which the clamp caps at 1.
            value = (float) Math.sqrt(value);
            value = Math.min(Math.max(value, 0.0f), 1.0f);

            return value;

        }
    }

    //**********************************************************************************************
    // ScrollInterpolator
    //**********************************************************************************************

    private static class ScrollInterpolator implements Interpolator {

        /**
         * Inputs are multiplied by this, so the first branch of viscousFluid covers inputs below
         * 0.125. Being a compile-time constant, it is already set when the static initializers
         * below call viscousFluid.
         */
        private final static float VISCOUS_FLUID_SCALE = 8.0f;
        /**
         * viscousFluid(1) is 1 - e^-7(1 - 1/e), about 0.99942, so this factor is about 1.00058 and
         * stretches the curve to end at 1. It must stay declared before the offset, which reads it
         * during class initialization.
         */
        private final static float VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        /**
         * Mathematically zero; it holds only the float rounding left by the normalization, and
         * adding it back compensates that rounding at an input of 1.
         */
        private final static float VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);

        /**
         * Below a scaled 1 it uses x - (1 - e^-x), which starts at 0 with zero slope; above, an
         * exponential approach to 1 that starts at 1/e. Both pieces give 1/e at a scaled 1 (input
         * 0.125), so the curve is continuous there.
         */
        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float value) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(value);
            // The offset is added only to positive results, so an input of 0, for which
            // viscousFluid returns 0, still maps to exactly 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    //**********************************************************************************************
    // Public
    //**********************************************************************************************

    public static DefaultInterpolator getDefaultInterpolator() {
        return DEFAULT_INTERPOLATOR.get();
    }

    public static LinearInterpolator getLinearInterpolator() {
        return LINEAR_INTERPOLATOR.get();
    }

    public static AcceleratedInterpolator getAcceleratedInterpolator() {
        return ACCELERATED_INTERPOLATOR.get();
    }

    public static DeceleratedInterpolator getDeceleratedInterpolator() {
        return DECELERATED_INTERPOLATOR.get();
    }

    public static ScrollInterpolator getScrollInterpolator() {
        return SCROLL_INTERPOLATOR.get();
    }
}
