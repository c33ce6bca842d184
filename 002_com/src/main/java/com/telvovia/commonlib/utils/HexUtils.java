/*
 * Encodes each byte as its high four bits, then its low four bits, each mapped to one digit.
 * Decoding reverses this two characters at a time.
 */
package com.telvovia.commonlib.utils;

/**
 * Bytes to lower-case hexadecimal text and back (two digits per byte).
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    public static String encodeHexString(final byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, and >> sign-extends a negative one; the mask keeps only the four
            // bits wanted. For byte -1 (0xFF), >> 4 gives -1, and -1 & 0x0F is 15, so the output
            // is "ff".
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /** Accepts upper- and lower-case digits; throws IllegalArgumentException on odd length or a non-hex character. */
    public static byte[] decodeHexString(final String hex) {
        final int length = hex.length();
        if ((length % 2) != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + length);
        }
        final byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Character.digit returns -1 for a character that is not a hex digit, which the check
            // below rejects.
            final int high = Character.digit(hex.charAt(i), 16);
            final int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid hex digit at " + i);
            }
            // For "a3", high is 10 and low is 3, giving 0xA3 (163); the cast stores it as -93.
            bytes[i / 2] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
