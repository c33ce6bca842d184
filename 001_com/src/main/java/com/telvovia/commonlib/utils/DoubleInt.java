/*
 * Packs two ints into a long with the first in the high half; masking the second stops sign
 * extension, so encode(1, -1) is 0x1FFFFFFFF.
 */
package com.telvovia.commonlib.utils;

public final class DoubleInt {

	private DoubleInt() {
	}
	
	public static long encode(int i1, int i2) {
		return ((long)i1 << 32) | ((long)i2 & 0xFFFFFFFFL);
	}
	
	public static int decodeFirstInt(long l) {
		return (int)((l >> 32) & 0xFFFFFFFFL);
	}
	
	public static int decodeSecondInt(long l) {
		return (int)(l & 0xFFFFFFFFL);
	}
}
