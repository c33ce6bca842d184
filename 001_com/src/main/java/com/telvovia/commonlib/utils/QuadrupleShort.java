/*
 * Packs four shorts into one long, first in the top 16 bits and fourth in the bottom 16, and each
 * decoder shifts and masks its field back out, so negative values round-trip.
 */
package com.telvovia.commonlib.utils;

public final class QuadrupleShort {

    private QuadrupleShort() {
    }

    public static long encode(short first, short second, short third, short fourth) {
        final long firstLong = (long) first << 48;
        // The mask stops sign extension: without it a second of -1 would fill the top 16 bits and
        // overwrite first. First needs no mask because its extension bits shift out of the long.
        final long secondLong = ((long) second & 0xFFFF) << 32;
        final long thirdLong = ((long) third & 0xFFFF) << 16;
        final long fourthLong = (long) fourth & 0xFFFF;
        return firstLong | secondLong | thirdLong | fourthLong;
    }

    public static short decodeFirstShort(long value) {
        return (short) ((value >> 48) & 0xFFFF);
    }

    public static short decodeSecondShort(long value) {
        return (short) ((value >> 32) & 0xFFFF);
    }

    public static short decodeThirdShort(long value) {
        return (short) ((value >> 16) & 0xFFFF);
    }

    public static short decodeFourthShort(long value) {
        return (short) (value & 0xFFFF);
    }
}
