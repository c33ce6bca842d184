/*
 * Formats durations as clock-style text and does calendar-day arithmetic. formatTime picks which
 * of hours, minutes, seconds and milliseconds to show from letters in a format string and fills in
 * skipped middle units. It writes through a per-thread TimeFormatBufferedStream into a per-thread
 * 32-char buffer, and each call resets the stream before writing. Day differences are estimated
 * from milliseconds, then corrected by stepping a cloned Calendar until its date matches, which
 * keeps the count right across daylight-saving shifts.
 */
package com.telvovia.commonlib.utils;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * Only whether each letter appears in the format matters, and any other characters are
	 * ignored. An upper-case letter always shows its unit. A lower-case letter shows its unit only
	 * when the value is nonzero or a larger unit is already shown.
	 */
	public static final String FORMAT_UNIT_HOURS = "H";
	public static final String FORMAT_UNIT_HOURS_OPTIONAL = "h";
	public static final String FORMAT_UNIT_MINUTES = "M";
	public static final String FORMAT_UNIT_MINUTES_OPTIONAL = "m";
	public static final String FORMAT_UNIT_SECONDS = "S";
	public static final String FORMAT_UNIT_SECONDS_OPTIONAL = "s";
	public static final String FORMAT_UNIT_MILLISECONDS = "X";
	public static final String FORMAT_UNIT_MILLISECONDS_OPTIONAL = "x";
	
    /**
     * Bits grow with unit size, so when a unit is written, units >= that unit's bit only if a
     * larger unit was also chosen, which is when a separator is needed.
     */
    private static final int UNIT_MILLISECONDS = 0x01;
    private static final int UNIT_SECONDS = 0x02;
    private static final int UNIT_MINUTES = 0x04;
    private static final int UNIT_HOURS = 0x08;

	private static final ThreadLocal<char[]> DURATION_FORMAT_BUFFER = new ThreadLocal<char[]>() {
		protected char[] initialValue() {
			return new char[32];
		}
	};

	private static final ThreadLocal<TimeFormatBufferedStream> DURATION_BUFFERED_STREAM = new ThreadLocal<DateTimeUtils.TimeFormatBufferedStream>() {
		protected TimeFormatBufferedStream initialValue() {
			return new TimeFormatBufferedStream();
		}
	};

	private static final ThreadLocal<Calendar> EPOCH_CALENDAR = new ThreadLocal<Calendar>() {
		protected Calendar initialValue() {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			return calendar;
		}
	};
	
	public static String formatTime(long milliseconds, String format) {
		final char[] buffer = DURATION_FORMAT_BUFFER.get();
		final int size = formatTime(milliseconds, buffer, format);
		// A size of 0 gives null. This happens for an empty format, or when only optional units
		// were asked for and all are zero; for example, formatTime(0, "s") returns null.
		if (size > 0) {
			return String.valueOf(buffer, 0, size);
		}
		return null;
	}

	public static int formatTime(long milliseconds, char[] buffer, String format) {
		
		final TimeFormatBufferedStream stream = DURATION_BUFFERED_STREAM.get();

		final boolean isNegative = milliseconds < 0;
		int units = 0;
		
		stream.reset(buffer);
		
		if (!TextUtils.isEmpty(format)) {
			
			if (isNegative) {
				milliseconds = -milliseconds;
				stream.writeChar('-');
			}
			
			// Worked example: 3,723,004 ms gives hours 1, minutes 2, seconds 3 and ms 4.
			final int hours = (int) (milliseconds / DateUtils.HOUR_IN_MILLIS);
			final int minutes = (int) (milliseconds % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
			final int seconds = (int) (((milliseconds % DateUtils.HOUR_IN_MILLIS) % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
			final int ms = (int) (((milliseconds % DateUtils.HOUR_IN_MILLIS) % DateUtils.MINUTE_IN_MILLIS) % DateUtils.SECOND_IN_MILLIS);
			
			boolean needsSpecificUnit = false;
			
			if (format.contains(FORMAT_UNIT_HOURS) || (format.contains(FORMAT_UNIT_HOURS_OPTIONAL) && (hours > 0))) {
				units |= UNIT_HOURS;
				needsSpecificUnit = true;
			}

			if (format.contains(FORMAT_UNIT_MINUTES) || (format.contains(FORMAT_UNIT_MINUTES_OPTIONAL) && ((minutes > 0) || needsSpecificUnit))) {
				units |= UNIT_MINUTES;
				needsSpecificUnit = true;
			}

			if (format.contains(FORMAT_UNIT_SECONDS) || (format.contains(FORMAT_UNIT_SECONDS_OPTIONAL) && ((seconds > 0) || needsSpecificUnit))) {
				units |= UNIT_SECONDS;
				needsSpecificUnit = true;
			}

			if (format.contains(FORMAT_UNIT_MILLISECONDS) || format.contains(FORMAT_UNIT_MILLISECONDS_OPTIONAL) && ((ms > 0) || needsSpecificUnit)) {
				units |= UNIT_MILLISECONDS;
			}
			
			// This fills gaps so that the shown units are contiguous. With format "HX" and
			// 3,723,004 ms, minutes and seconds are added, so the hours are not followed directly
			// by the milliseconds.
			if (((units & UNIT_HOURS) != 0) && (((units & UNIT_MILLISECONDS) != 0))) {
				units |= (UNIT_MINUTES | UNIT_SECONDS);
			}
			
			if (((units & UNIT_HOURS) != 0) && (((units & UNIT_SECONDS) != 0))) {
				units |= UNIT_MINUTES;
			}

			if (((units & UNIT_MINUTES) != 0) && (((units & UNIT_MILLISECONDS) != 0))) {
				units |= UNIT_SECONDS;
			}

			if ((units & UNIT_HOURS) != 0) {
				stream.writeNumber(hours, 2);
			}
			if ((units & UNIT_MINUTES) != 0) {
				if (units >= UNIT_HOURS) {
					stream.writeChar(':');
				}
				stream.writeNumber(minutes, 2);
			}
			if ((units & UNIT_SECONDS) != 0) {
				if (units >= UNIT_MINUTES) {
					stream.writeChar(':');
				}
				stream.writeNumber(seconds, 2);
			}
			if ((units & UNIT_MILLISECONDS) != 0) {
				if (units >= UNIT_SECONDS) {
					stream.writeChar('.');
				}
				stream.writeNumber(ms, 3);
			}
		}
		return stream.getSize();
	}
	
	public static long getDaysCountFromEpoch(Calendar calendar) {
		final Calendar epochCalendar = EPOCH_CALENDAR.get();
		return DateTimeUtils.getDaysDiff(epochCalendar, calendar);
	}

	public static long getDaysDiff(Calendar calendar1, Calendar calendar2) {
		if (calendarsPointToTheSameDay(calendar1, calendar2)) {
			return 0;
		}
		// The result is negative when calendar2 falls on an earlier day, because the helper always
		// counts forward from the earlier calendar.
		return calendar1.before(calendar2) ? DateTimeUtils.doGetDaysDiff(calendar1, calendar2) : -DateTimeUtils.doGetDaysDiff(calendar2, calendar1);
	}

	private static long doGetDaysDiff(Calendar calendar1, Calendar calendar2) {
		
		if (calendarsPointToTheSameDay(calendar1, calendar2) || calendar1.after(calendar2)) {
			return 0;
		}
		
		final Calendar calendar = (Calendar)calendar1.clone();
		
		long calendar1Time = calendar.getTimeInMillis();
		long calendar2Time = calendar2.getTimeInMillis();
		// Integer division gives a first estimate that time of day or DST can push off by a day.
		// For example, Jan 1 23:00 to Jan 2 01:00 gives 0, then the loop below steps once and
		// returns 1.
		long result = (calendar2Time - calendar1Time) / DateUtils.DAY_IN_MILLIS;
		
		// Calendar.add takes an int, so very large spans are applied in Integer.MAX_VALUE chunks.
		while(result > Integer.MAX_VALUE) {
			calendar.add(Calendar.DAY_OF_MONTH, Integer.MAX_VALUE);
			result -= Integer.MAX_VALUE;
		}

		calendar.add(Calendar.DAY_OF_MONTH, (int)result);
		
		final int step = calendar.before(calendar2) ? 1 : -1;
		
		while(!calendarsPointToTheSameDay(calendar, calendar2)) {
			calendar.add(Calendar.DAY_OF_MONTH, step);
			result += step;
		}
		
		return result;
	}
	
	/**
	 * Fields are read in each calendar's own time zone, so calendars in different zones are
	 * compared by their local dates.
	 */
	private static boolean calendarsPointToTheSameDay(Calendar calendar1, Calendar calendar2) {
		return 
			(calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) &&
			(calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) &&
			(calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
	}
	
	public static int getJulianDay(long milliseconds) {
		// Julian day: 2440587.5 plus the days elapsed since the Unix epoch
		final long seconds = milliseconds / DateUtils.SECOND_IN_MILLIS;
		// For milliseconds 0: (43200/43200 + 4881174)/2 = 2440587.5, which the cast truncates to
		// 2440587.
		return (int)(((seconds + 43200L) / 43200.0 + 4881174.0) / 2.0);
	}
	
	public static long currentTimeMs() {
		return System.currentTimeMillis();
	}
	
	public static long currentTimeSeconds() {
		return currentTimeMs() / DateUtils.SECOND_IN_MILLIS;
	}
	
	public static boolean isCurrentWeek(long milliseconds, Locale locale) {
		final Calendar calendar = Calendar.getInstance(locale);
		final int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		final long now = calendar.getTimeInMillis();
		calendar.setTimeInMillis(milliseconds);
		// Week numbers repeat every year, so the two-week window rules out the same week number in
		// another year.
		return (currentWeek == calendar.get(Calendar.WEEK_OF_YEAR)) && (Math.abs(milliseconds - now) < 2 * DateUtils.WEEK_IN_MILLIS);
	}

	public static boolean isCurrentYear(long milliseconds, Locale locale) {
		final Calendar calendar = Calendar.getInstance(locale);
		final int currentYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(milliseconds);
		return (currentYear == calendar.get(Calendar.YEAR));
	}
	
	private static class TimeFormatBufferedStream {
		private char [] mBuffer = null;
		private int mSize = 0;
		
		public void reset(char [] buffer) {
			mBuffer = buffer;
			mSize = 0;
		}
		
		public char [] getBuffer() {
			return mBuffer;
		}
		
		public int getSize() {
			return mSize;
		}
		
		public void writeChar(char c) {
			// Writes past the buffer end are dropped, and writeNumber clamps the size to the
			// buffer length, so output is cut short instead of throwing.
			if ((mBuffer != null) && (mSize < mBuffer.length)) {
				mBuffer[mSize++] = c;
			}
		}
		
		public void writeNumber(int value, int fixedSize) {
			mSize = Math.min(mSize + NumberUtils.numberToChars(value, mBuffer, mSize, fixedSize, null, null), mBuffer.length);
		}
	}
}
