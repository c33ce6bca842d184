/*
 * Reads typed column values from a Cursor by column name and maps SQL NULL to a caller-supplied
 * default. The shorter forms use 0 or null as that default. Each lookup goes through
 * getColumnIndexOrThrow, so a misspelled or missing column raises IllegalArgumentException rather
 * than reading an invalid index.
 */
package com.telvovia.commonlib.utils;

import android.database.Cursor;

public class CursorUtils {
	
	public static boolean isNull(Cursor cursor, String columnName) {
		return cursor.isNull(cursor.getColumnIndexOrThrow(columnName));
	}
	
	public static int getInt(Cursor cursor, String columnName) {
		return getInt(cursor, columnName, 0);
	}
	
	public static int getInt(Cursor cursor, String columnName, int deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		// The null check comes first so that a NULL cell yields deflt rather than a value the
		// cursor coerces. For example, getInt(c, "age", -1) gives -1 for NULL and 0 for a stored
		// 0.
		return cursor.isNull(columnIndex) ? deflt: cursor.getInt(columnIndex);
	}

	public static long getLong(Cursor cursor, String columnName) {
		return getLong(cursor, columnName, 0);
	}

	public static long getLong(Cursor cursor, String columnName, long deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		return cursor.isNull(columnIndex) ? deflt: cursor.getLong(columnIndex);
	}

	public static float getFloat(Cursor cursor, String columnName) {
		return getFloat(cursor, columnName, 0);
	}

	public static float getFloat(Cursor cursor, String columnName, float deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		return cursor.isNull(columnIndex) ? deflt: cursor.getFloat(columnIndex);
	}
	
	public static double getDouble(Cursor cursor, String columnName) {
		return getDouble(cursor, columnName, 0);
	}

	public static double getDouble(Cursor cursor, String columnName, double deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		return cursor.isNull(columnIndex) ? deflt: cursor.getDouble(columnIndex);
	}
	
	public static String getString(Cursor cursor, String columnName) {
		return getString(cursor, columnName, null);
	}

	public static String getString(Cursor cursor, String columnName, String deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		// In the two-argument form a NULL cell comes back as null, so null here means SQL NULL,
		// not an empty string.
		return cursor.isNull(columnIndex) ? deflt: cursor.getString(columnIndex);
	}
	
	public static byte[] getBlob(Cursor cursor, String columnName) {
		return getBlob(cursor, columnName, null);
	}

	public static byte[] getBlob(Cursor cursor, String columnName, byte[] deflt) {
		final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
		return cursor.isNull(columnIndex) ? deflt: cursor.getBlob(columnIndex);
	}
}
