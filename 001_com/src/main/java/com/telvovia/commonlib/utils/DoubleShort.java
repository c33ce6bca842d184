/*
 * Packs two shorts into an int with the first in the high half; masking the second stops sign
 * extension, so encode(1, -1) is 0x1FFFF.
 */
package com.telvovia.commonlib.utils;

public final class DoubleShort {

	private DoubleShort() {
	}
	
	public static int encode(short s1, short s2) {
		return ((int)s1 << 16) | ((int)s2 & 0xFFFF);
	}
	
	public static short decodeFirstShort(int i) {
		return (short)((i >> 16) & 0xFFFF);
	}
	
	public static short decodeSecondShort(int i) {
		
		return (short)(i & 0xFFFF);
	}
}
