/*
 * Packs an 8-bit state and higher-bit flags into one int, for example encodeCompoundState(3,
 * 0x100) gives 0x103.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Assert;

public class JniCompoundStatae {

    private static final int MASK = 0x000000ff;

    public static int encodeCompoundState(int state, int flags) {
        // The state must fit in 0..255, and the flags must leave the low byte clear.
        Assert.ASSERT((state & MASK) == state);
        Assert.ASSERT((flags & MASK) == 0);
        return state | flags;
    }

    public static int decodeState(int compoundState) {
        return compoundState & MASK;
    }

    public static int decodeFlags(int compoundState) {
        return compoundState & ~MASK;
    }
}
