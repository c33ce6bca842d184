/*
 * Shared animation durations in milliseconds; the animatable variable classes default to
 * DURATION_SHORT and convert it to nanoseconds.
 */
package com.telvovia.commonlib.ui.anim;

public class AnimationDurations
{
    public static final int DURATION_NONE = 0;
    public static final int DURATION_SHORT = 250;
    public static final int DURATION_MEDIUM = 600;
    public static final int DURATION_LONG = 1000;
    public static final int DURATION_EXTRA_LONG = 1400;

    private AnimationDurations()
    {

    }
}
