/*
 * Helpers for phone-number text and for formatting longs into char buffers. doExtractNumber keeps
 * only the digits in a StringBuilder that each thread reuses, and extractNumber and formatNumber
 * turn it into a String before the next call on that thread can clear it. isNumber checks the
 * input's shape, and the parse methods fall back to a default instead of throwing. numberToChars
 * fills a caller's buffer from right to left with postfix, digits, zero padding, sign and prefix,
 * and drops any characters that fall past the buffer's end.
 */
package com.telvovia.commonlib.utils;

public class NumberUtils {

    /**
     * Dash characters that isNumber accepts in non-strict mode, along with whitespace.
     */
    public static final String DELIMITERS = "—–-";
    private static final ThreadLocal<StringBuilder> STRING_BUILDER = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    private static StringBuilder doExtractNumber(CharSequence phoneNumber) {
        // The same builder comes back on every call from a thread, so it is cleared first and any
        // earlier result from it becomes invalid.
        final StringBuilder builder = STRING_BUILDER.get();
        final int len = (phoneNumber != null) ? phoneNumber.length() : 0;
        builder.delete(0, builder.length());
        for (int i = 0; i < len; ++i) {
            final char c = phoneNumber.charAt(i);
            // Character.isDigit also accepts non-ASCII Unicode digits, and those are kept as they
            // are.
            if (Character.isDigit(c)) {
                builder.append(c);
            }
        }
        return builder;
    }

    public static String extractNumber(CharSequence phoneNumber) {
        return (phoneNumber != null) ? doExtractNumber(phoneNumber).toString() : null;
    }

    /**
     * Null or empty input returns false because no digit is seen. For example, "555 12-34" is true
     * when not strict and false when strict.
     */
    public static boolean isNumber(CharSequence phoneNumber, boolean strict) {
        final int len = (phoneNumber != null) ? phoneNumber.length() : 0;
        boolean containsNumbers = false;
        for (int i = 0; i < len; ++i) {
            final char c = phoneNumber.charAt(i);
            if (Character.isDigit(c)) {
                containsNumbers = true;
            } else if (!strict) {
                if (!Character.isWhitespace(c) && (DELIMITERS.indexOf(c) < 0)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return containsNumbers;
    }

    public static String formatNumber(CharSequence phoneNumber, int partitionLength) {
        if (phoneNumber != null) {
            final StringBuilder builder = doExtractNumber(phoneNumber);
            // Dashes are added only when the digit count is an exact multiple: "123456" with 3
            // gives "123-456", and "12345" is left unchanged. Inserting from the right keeps the
            // earlier positions valid, and a partitionLength of 0 throws ArithmeticException.
            if ((builder.length() % partitionLength) == 0) {
                for (int i = builder.length() - partitionLength; i > 0; i -= partitionLength) {
                    builder.insert(i, '-');
                }
            }
            return builder.toString();
        }
        return null;
    }

    public static int parseInt(String input, int radix, int defaultValue) {
        int value;
        try {
            value = Integer.parseInt(input, radix);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static int parseInt(String input, int defaultValue) {
        return parseInt(input, 10, defaultValue);
    }

    public static long parseLong(String input, int radix, long defaultValue) {
        long value;
        try {
            value = Long.parseLong(input, radix);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static long parseLong(String input, long defaultValue) {
        return parseLong(input, 10, defaultValue);
    }

    /**
     * Zero counts as one digit, and the sign is not counted, so -120 gives 3.
     */
    public static int getDigitsCount(long n) {
        int count = 0;
        do {
            ++count;
            n = n / 10L;
        } while (n != 0L);
        return count;
    }

    public static String numberToString(long number, int numberOfDigits) {
        final int digitsCount = getDigitsCount(number);
        // Room is made for the minus sign plus the larger of the digit count and the padding, so
        // numberToString(-42, 4) gives "-0042".
        final char[] chars = new char[((number < 0L) ? 1 : 0) + Math.max(digitsCount, numberOfDigits)];
        numberToChars(number, chars, 0, numberOfDigits, null, null);
        return String.valueOf(chars);
    }

    public static int numberToChars(long number, char[] chars, int offset) {
        return numberToChars(number, chars, offset, 0, null, null);
    }

    /**
     * Returns charsCount limited to the space after offset; a null buffer or an offset outside it
     * returns 0 and writes nothing.
     */
    public static int numberToChars(long number, char[] chars, int offset, int numberOfDigits, String prefix, String postfix) {
        if ((chars == null) || (offset < 0) || (offset >= chars.length)) {
            return 0;
        }

        final int digitsCount = getDigitsCount(number);
        final boolean negative = (number < 0L);
        final int charsCount = ((number < 0L) ? 1 : 0) +
                ((digitsCount >= numberOfDigits) ? digitsCount : numberOfDigits) +
                (prefix != null ? prefix.length() : 0) +
                (postfix != null ? postfix.length() : 0);

        // pos starts at the last character of the full result and moves left. For example, 7 with
        // numberOfDigits 3, prefix "(" and postfix ")" at offset 0 in char[5] writes "(007)" and
        // returns 5.
        int pos = offset + charsCount - 1;

        if (postfix != null) {
            for (int i = postfix.length() - 1; i >= 0; --i) {
                if (pos < chars.length) {
                    chars[pos] = postfix.charAt(i);
                } else if (pos < offset) {
                    Assert.ASSERT();
                    break;
                }
                --pos;
            }
        }

        do {
            if (pos < chars.length) {
                // Converting negative numbers here relies on Java's % taking the sign of the
                // dividend, so the absolute value of each remainder is taken.
                chars[pos] = (char) ('0' + Math.abs(number % 10L));
            } else if (pos < offset) {
                Assert.ASSERT();
                break;
            }

            --pos;
            // numberOfDigits counts down once per digit written; whatever stays positive is the
            // zero padding added below.
            --numberOfDigits;
        } while ((number /= 10L) != 0L);

        for (; numberOfDigits > 0; --numberOfDigits) {
            if (pos < chars.length) {
                chars[pos] = '0';
            } else if (pos < offset) {
                Assert.ASSERT();
                break;
            }
            --pos;
        }

        // The sign is written only when its slot lies inside the buffer at or after offset.
        if (negative && (pos >= offset) && (pos < chars.length)) {
            chars[pos] = '-';
            --pos;
        }

        if (prefix != null) {
            for (int i = prefix.length() - 1; i >= 0; --i) {
                if (pos < chars.length) {
                    chars[pos] = prefix.charAt(i);
                } else if (pos < offset) {
                    Assert.ASSERT();
                    break;
                }
                --pos;
            }
        }

        return Math.min(charsCount, chars.length - offset);
    }
}
