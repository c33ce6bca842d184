/*
 * Static numeric helpers: clamping, a linear step, varargs min and max, a time-to-angle
 * conversion, and int and long sums that stop at the type's bounds instead of wrapping.
 */
package com.telvovia.commonlib.utils;

public class MathUtils {
    public static float clamp(float a, float min, float max) {
        return Math.max(min, Math.min(a, max));
    }

    /**
     * deltaValue is a distance, not an end value: lerp(10, 4, 0.5) is 12.
     */
    public static float lerp(float startValue, float deltaValue, float factor) {
        return startValue + deltaValue * factor;
    }

    /**
     * With no arguments, this returns Integer.MAX_VALUE; max likewise returns Integer.MIN_VALUE.
     */
    public static int min(int... numbers) {
        int min = Integer.MAX_VALUE;
        for (int number : numbers) {
            if (number < min) {
                min = number;
            }
        }
        return min;
    }

    public static int max(int... numbers) {
        int max = Integer.MIN_VALUE;
        for (int number : numbers) {
            if (number > max) {
                max = number;
            }
        }
        return max;
    }

    /**
     * Math.abs makes the result non-negative even for negative timestamps.
     */
    public static double calcRadianAngle(long nanoSeconds, double fullCircleSeconds) {
        // The angle is computed for the given nanoSeconds timestamp.
        return Math.abs((nanoSeconds % (long) (fullCircleSeconds * 1.59154943 * 6.2831853E8)) / (fullCircleSeconds * 1.59154943E8));
    }

    public static int sum(int... values) {
        int result = 0;
        for (int value : values) {
            // Same-sign steps are clamped so the total sticks at the bound: a running
            // 2,000,000,000 plus 500,000,000 adds only 147,483,647 and ends at Integer.MAX_VALUE.
            // Mixed signs cannot overflow, so they are added directly.
            if ((result > 0) && (value > 0)) {
                result += Math.min(value, Integer.MAX_VALUE - result);
            } else if ((result < 0) && (value < 0)) {
                result += Math.max(value, Integer.MIN_VALUE - result);
            } else {
                result += value;
            }
        }
        return result;
    }

    public static long sum(long... values) {
        long result = 0L;
        for (long value : values) {
            if ((result > 0L) && (value > 0L)) {
                result += Math.min(value, Long.MAX_VALUE - result);
            } else if ((result < 0L) && (value < 0L)) {
                result += Math.max(value, Long.MIN_VALUE - result);
            } else {
                result += value;
            }
        }
        return result;
    }
}
