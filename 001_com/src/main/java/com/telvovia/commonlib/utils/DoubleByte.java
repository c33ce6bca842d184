/*
 * Packs two bytes into a short with the first in the high byte; masking the second stops sign
 * extension, so encode(1, -1) is 0x01FF.
 */
package com.telvovia.commonlib.utils;

public final class DoubleByte {

	private DoubleByte() {
	}
	
	public static short encode(byte b1, byte b2) {
		return (short) (((short)b1 << 8) | ((int)b2 & 0xFF));
	}
	
	public static byte decodeFirstByte(short s) {
		return (byte)((s >> 8) & 0xFF);
	}
	
	public static byte decodeSecondByte(short s) {
		return (byte)(s & 0xFF);
	}
}
