/*
 * Draws random identifiers from java.util.UUID in several widths: long, int, 16-bit int and the
 * standard string form.
 */
package com.telvovia.commonlib.utils;

import java.util.UUID;

public class Uuid {

	public static final long INVALID_LONG_UUID = 0;
	public static final long INVALID_INT_UUID = 0;

	public static long genLongUuid() {
		return UUID.randomUUID().getMostSignificantBits();
	}

	public static long genAbsLongUuid() {
		return Math.abs(genLongUuid());
	}

	public static int genIntUuid() {
		return UUID.randomUUID().hashCode();
	}

	public static int genAbsIntUuid() {
		return Math.abs(genIntUuid());

	}

	public static int genAbsInt16Uuid() {
		// Keeps the low 16 bits, giving a value from 0 to 65535.
		return (genAbsIntUuid() & 0xFFFF);
	}

	public static String genUuid() {
		return UUID.randomUUID().toString();
	}
}
