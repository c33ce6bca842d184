/*
 * Normalises, validates and formats phone number strings in two ways: parse and isValidPhoneNumber
 * hand the text to libphonenumber's PhoneNumberUtil, while uniform and isPossiblePhoneNumber walk
 * it character by character using the DELIMITERS, CONTROLS and EXTENSION_PREFIXES tables. uniform,
 * steered by the UNIFORM_RULE_* bit flags, is the common first step for the calling-code helpers,
 * isE164 and most deprecated formatters, which then look the result up in CallingCodes or reparse
 * it. uniform and extractExtension share one per-thread StringBuilder; each clears it before use
 * and copies it out with toString before returning.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class PhoneNumberUtils {

    /**
     * Immutable result of parse: either a valid number with its library renderings, or, through
     * notParsed, the original text with mIsParsed false, country code 0 and empty strings.
     */
    public static class ParsedPhoneNumber {
        public final String mOriginalNumber;
        public final boolean mIsParsed;
        public final int mCountryCode;
        /**
         * Digits only, because parse drops the leading '+' of the library's E.164 output, so
         * "+15551234567" is stored as "15551234567".
         */
        public final String mE164Number;
        public final String mInternationalNumber;
        public final String mNationalNumber;
        public final String mExtension;

        /**
         * Keeps number as given, even null or empty, so callers can still show what was typed.
         */
        public static ParsedPhoneNumber notParsed(final String number) {
            return new ParsedPhoneNumber(
                    number,
                    false,
                    0,
                    "",
                    "",
                    "",
                    "");
        }

        public static ParsedPhoneNumber parsed(
                final String original,
                final int countryCode,
                final String e164Number,
                final String internationalNumber,
                final String nationalNumber,
                final String extension) {
            return new ParsedPhoneNumber(
                    original,
                    true,
                    countryCode,
                    e164Number,
                    internationalNumber,
                    nationalNumber,
                    extension);
        }

        private ParsedPhoneNumber(
                final String original,
                final boolean isParsed,
                final int countryCode,
                final String e164Number,
                final String internationalNumber,
                final String nationalNumber,
                final String extension) {
            mOriginalNumber = original;
            mIsParsed = isParsed;
            mCountryCode = countryCode;
            mE164Number = e164Number;
            mInternationalNumber = internationalNumber;
            mNationalNumber = nationalNumber;
            mExtension = extension;
        }
    }

    /**
     * With no region the library only accepts text that starts with '+', so national-format input
     * comes back as notParsed.
     */
    public static ParsedPhoneNumber parse(final String phoneNumber) {
        return parse(phoneNumber, null);
    }

    public static ParsedPhoneNumber parse(final String phoneNumber, final String countryIsoCode) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            try {
                // Uppercased with Locale.ROOT so the region code does not depend on the device
                // language's casing rules.
                final String iso = countryIsoCode != null ? countryIsoCode.toUpperCase(Locale.ROOT) : null;
                final Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance()
                        .parse(phoneNumber, iso);
                // A successful parse is not enough; numbers the library does not judge valid also
                // fall through to notParsed.
                if (PhoneNumberUtil.getInstance().isValidNumber(parsed)) {
                    return ParsedPhoneNumber.parsed(
                            phoneNumber,
                            parsed.getCountryCode(),
                            PhoneNumberUtil.getInstance().format(parsed,
                                    PhoneNumberUtil.PhoneNumberFormat.E164).substring(1),
                            PhoneNumberUtil.getInstance().format(parsed,
                                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
                            PhoneNumberUtil.getInstance().format(parsed,
                                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
                            parsed.getExtension());
                }
            } catch (Exception e) {
                // Nothing
            }
        }
        // Reached for null or empty input, for invalid numbers and when the library throws.
        return ParsedPhoneNumber.notParsed(phoneNumber);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String format(final String phoneNumber) {
        return format(phoneNumber, null, true);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String format(final String phoneNumber, final String countryIsoCode) {
        return format(phoneNumber, countryIsoCode, true);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String format(final String phoneNumber,
                                final String countryIsoCode,
                                final boolean allowPureInternationalFormat) {

        boolean isInt = false;
        // The base number holds only an optional leading '+' and digits up to the first extension
        // marker, so digitsCount below is the real digit count.
        final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
        if (!TextUtils.isEmpty(basePhoneNumber) && basePhoneNumber.charAt(0) == INTERNATIONAL_SIGN) {
            isInt = true;
        }

        int digitsCount = TextUtils.isEmpty(basePhoneNumber) ? 0 : (basePhoneNumber.length() - (isInt ? 1 : 0));

        if (digitsCount > 0) {
            try {
                final String iso = completeCountryIsoCode(countryIsoCode);
                // Numbers with '+' or exactly ten digits go to the library as typed, with the
                // region from completeCountryIsoCode, and are rendered in the style they were
                // typed in.
                if (isInt || digitsCount == 10) {
                    return PhoneNumberUtil.getInstance()
                            .formatInOriginalFormat(
                                    PhoneNumberUtil.getInstance()
                                            .parseAndKeepRawInput(TextUtils.trim(phoneNumber), iso),
                                    iso);

                } else if (digitsCount > 10 && allowPureInternationalFormat) {
                    // More than ten digits without '+' are retried as an international number by
                    // prefixing '+', e.g. "44 20 7946 0000" is parsed as "+44 20 7946 0000".
                    final Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance()
                            .parseAndKeepRawInput(INTERNATIONAL_SIGN + TextUtils.trim(phoneNumber), iso);
                    // Returns the input unchanged when the library found no country code.
                    if (!pn.hasCountryCode()) {
                        return phoneNumber;
                    }
                    return PhoneNumberUtil.getInstance()
                            .formatInOriginalFormat(pn, iso);
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        // Fewer than ten digits without '+', a false allowPureInternationalFormat, or any library
        // exception all return the input unchanged.
        return phoneNumber;
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String formatToE164(final String phoneNumber, final String countryIsoCode) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
            // Already international: stripping '+' and the extension from the original text is
            // taken as the E.164 form without asking the library, so "+1 555-123-4567 x9" becomes
            // "15551234567".
            if (basePhoneNumber.startsWith(String.valueOf(INTERNATIONAL_SIGN))) {
                return uniform(phoneNumber, UNIFORM_RULE_E164);
            }
            try {
                // countryIsoCode is passed as given, not completed from the locale; with a null
                // region a number lacking '+' makes the library throw and the input comes back
                // unchanged.
                final Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance()
                        .parse(phoneNumber, countryIsoCode);
                final String e = PhoneNumberUtil.getInstance()
                        .format(pn, PhoneNumberUtil.PhoneNumberFormat.E164);
                // UNIFORM_RULE_E164 removes the '+' the library writes first.
                return uniform(e, UNIFORM_RULE_E164);
            } catch(Exception e) {
                // Nothing
            }
        }
        return phoneNumber;
    }

    public static String uniform(final String phoneNumber) {
        // Rules 0 keeps the '+' and the extension, only dropping whitespace and delimiters and
        // rewriting extension markers.
        return uniform(phoneNumber, 0);
    }

    public static String uniform(final String phoneNumber, final int rules) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            final boolean removeExtension = ((rules & UNIFORM_RULE_REMOVE_EXTENSION) != 0);
            final boolean removeIntSigns = ((rules & UNIFORM_RULE_REMOVE_INT_SIGN) != 0);
            final boolean addIntSign = ((rules & UNIFORM_RULE_ADD_INT_SIGN) != 0);
            boolean intSign = false;
            int digits = 0;
            boolean foundExt = false;
            // Per-thread buffer reused across calls; setLength(0) clears whatever the previous
            // call on this thread left in it.
            final StringBuilder sb = STRING_BUILDER.get();
            sb.setLength(0);
            for (int i = 0; i < phoneNumber.length(); i++) {
                final char c = phoneNumber.charAt(i);
                if (Character.isWhitespace(c)) {
                    // Ignore
                } else if (isInternationalSign(c)) {
                    // Only a '+' seen before any digit and before any other '+' is kept; later
                    // ones are skipped rather than ending the scan.
                    if (!intSign && digits == 0 && !removeIntSigns) {
                        sb.append(c);
                        intSign = true;
                    }
                } else if (Character.isDigit(c)) {
                    sb.append(c);
                    ++digits;
                } else {
                    // Extension markers are tested before controls, so '#', ',' and ';', which sit
                    // in both tables, always count as extension markers and only '*' reaches the
                    // control branch.
                    final ExtensionPrefix prefix = getExtensionPrefixAt(phoneNumber, i);
                    if (prefix != null) {
                        foundExt = true;
                        if (removeExtension) {
                            // With UNIFORM_RULE_REMOVE_EXTENSION everything from the first
                            // extension marker on is dropped.
                            break;
                        } else {
                            if (prefix.mPrefix.length() > 1) {
                                // Skips the rest of a multi-character marker such as "ext." so its
                                // letters are not read again; the loop's own increment moves past
                                // the last one.
                                i = i + prefix.mPrefix.length() - 1;
                            }
                            // Every marker is written as ',' except a bare ';', which stays ';',
                            // so "555 1234 ext. 89" becomes "5551234,89".
                            sb.append(prefix.mUniformPrefix);
                        }
                    } else if (isControl(c)) {
                        // A '*' before any extension ends the number; after an extension marker it
                        // is kept as part of the extension.
                        if (!foundExt) {
                            break;
                        }
                        sb.append(c);
                    } else if (isDelimiter(c)) {
                        // do nothing
                    } else {
                        // Any other character, such as a letter that starts no marker, stops the
                        // scan and drops the rest: "555-12AB" gives "55512".
                        break;
                    }
                }
            }

            // The '+' is added only to a non-empty result that does not already start with one.
            if (addIntSign && sb.length() > 0) {
                if (sb.charAt(0) != INTERNATIONAL_SIGN) {
                    sb.insert(0,INTERNATIONAL_SIGN);
                }
            }

            return sb.toString();
        }

        // Empty input is returned exactly as it came in.
        return phoneNumber;
    }

    public static boolean isValidPhoneNumber(final String phoneNumber, final String countryIsoCode) {
        if (phoneNumber != null) {
            try {
                final Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance()
                        .parse(phoneNumber, countryIsoCode);
                // With a region the check is stricter: the number must be valid for that region,
                // not just valid somewhere.
                if (countryIsoCode != null) {
                    return PhoneNumberUtil.getInstance().isValidNumberForRegion(pn, countryIsoCode);
                }
                return PhoneNumberUtil.getInstance().isValidNumber(pn);
            } catch (Exception e) {
                // Nothing
            }
        }
        // Null input and library exceptions both give false.
        return false;
    }

    public static boolean isPossiblePhoneNumber(final String phoneNumber) {
        // Requires at least one digit.
        return isPossiblePhoneNumber(phoneNumber, 1);
    }

    public static boolean isPossiblePhoneNumber(final String phoneNumber, final int minDigitsCount) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            int digits = 0;
            boolean foundExt = false;
            boolean intSign = false;
            int charsCount = 0;
            ExtensionPrefix prefix = null;
            for (int i = 0; i < phoneNumber.length(); i++) {
                final char c = phoneNumber.charAt(i);
                if (Character.isWhitespace(c)) {
                    // Ignore it
                    continue;
                } else if (isInternationalSign(c)) {
                    // '+' is allowed once and only as the first non-whitespace character;
                    // charsCount counts every non-whitespace token read, delimiters included.
                    if (intSign) {
                        return false;
                    } else if (charsCount != 0) {
                        return false;
                    }
                    intSign = true;
                } else if (Character.isDigit(c)) {
                    ++digits;
                } else if ((prefix = getExtensionPrefixAt(phoneNumber, i)) != null) {
                    foundExt = true;
                    // An extension marker before any digit rules the text out; a multi-character
                    // marker is skipped whole and counts as one token.
                    if (digits <= 0) {
                        return false;
                    } else if (prefix.mPrefix.length() > 1) {
                        i = i + prefix.mPrefix.length() - 1;
                    }
                } else if (isControl(c)) {
                    // As in uniform, only '*' gets here; it is accepted only after at least one
                    // digit and an extension marker.
                    if (digits == 0) {
                        return false;
                    } else if (!foundExt) {
                        return false;
                    }
                } else if (isDelimiter(c)) {
                    // Ignore it
                } else {
                    // Any other character rejects the text outright, where uniform would only cut
                    // it short.
                    return false;
                }
                ++charsCount;
            }
            // Extension digits count too, and a minDigitsCount below 1 is raised to 1; "+1
            // 555-1234 x12" has 1+3+4+2 = 10 digits and passes with the default.
            if (digits >= Math.max(minDigitsCount, 1)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhoneNumberContainsCountryCallingCode(final String phoneNumber) {
        final String e164 = uniform(phoneNumber, PhoneNumberUtils.UNIFORM_RULE_BASE_NUMBER);
        // True when the base number is '+' followed by at least one character, which in a base
        // number can only be a digit.
        return (e164 != null) && (e164.length() > 1) && (e164.charAt(0) == INTERNATIONAL_SIGN);
    }

    public static CallingCodes.Entry extractCallingCodeEntry(final String phoneNumber) {
        final String basePhoneNumber = uniform(phoneNumber, PhoneNumberUtils.UNIFORM_RULE_BASE_NUMBER);
        // Null when the number has no leading '+' or no calling code is found.
        return extractCallingCodeEntryFromBasePhoneNumber(basePhoneNumber);
    }

    public static String extractNationalBasePhoneNumber(final String phoneNumber) {
        final String basePhoneNumber = uniform(phoneNumber, PhoneNumberUtils.UNIFORM_RULE_BASE_NUMBER);
        if (!TextUtils.isEmpty(basePhoneNumber)) {
            final CallingCodes.Entry entry = extractCallingCodeEntryFromBasePhoneNumber(basePhoneNumber);
            // Strips '+' and the matched calling code, so base "+4930123" with an entry whose code
            // is 49 gives "30123".
            final String code = (entry != null ? (INTERNATIONAL_SIGN + String.valueOf(entry.getCallingCode())) : null);
            if (!TextUtils.isEmpty(code) && Assert.ASSERT(basePhoneNumber.startsWith(code))) {
                return basePhoneNumber.substring(code.length());
            }
        }
        // Null when there is no base number, no recognised code or the prefix check fails.
        return null;
    }

    private static CallingCodes.Entry extractCallingCodeEntryFromBasePhoneNumber(final String basePhoneNumber) {
        if (!TextUtils.isEmpty(basePhoneNumber) && basePhoneNumber.charAt(0) == INTERNATIONAL_SIGN) {
            int code = 0;
            // Reads at most seven digits after '+', which keeps code well inside int range.
            final int length = Math.min(basePhoneNumber.length(), 8);
            for (int i = 1; i < length; ++i) {
                final char c = basePhoneNumber.charAt(i);
                if (Character.isDigit(c)) {
                    if (code <= 0) {
                        // A leading '0' starts no calling code; breaking leaves code at 0 and the
                        // method returns null.
                        if (c == '0') {
                            break;
                        }
                    }
                    code = (code * 10) + (c - '0');
                } else {
                    // A base number holds only digits after '+', so another character means the
                    // caller passed something else; the digits read so far are still used.
                    Assert.ASSERT();
                    break;
                }
            }
            // Tries the longest prefix first and drops one trailing digit per round: "+4930123"
            // tries 4930123, 493012, 49301, 4930, 493, 49 and 4, returning the first entry of the
            // first code CallingCodes knows.
            while (code > 0) {
                final CallingCodes.Entry[] entries = CallingCodes.findEntriesByCallingCode(code);
                if (!CommonUtils.isArrayEmpty(entries)) {
                    return entries[0];
                }
                code = code / 10;
            }
        }
        return null;
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String extractBasePhoneNumber(final String phoneNumber) {
        // Equivalent to uniform with UNIFORM_RULE_BASE_NUMBER: an optional '+' and digits up to
        // the first extension marker.
        return uniform(phoneNumber, PhoneNumberUtils.UNIFORM_RULE_BASE_NUMBER);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String extractAndFormatNationalPhoneNumber(final String phoneNumber,
                                                             final String countryIsoCode,
                                                             final boolean allowPureInternationalFormat) {
        // Formats first so a bare international number gains its '+', then reparses that text with
        // the completed region and renders it nationally; any failure returns the original input.
        final String formatted = format(
                phoneNumber,
                countryIsoCode,
                allowPureInternationalFormat);
        if (!TextUtils.isEmpty(formatted)) {
            try {
                return PhoneNumberUtil.getInstance()
                        .format(
                                PhoneNumberUtil.getInstance().parse(formatted, completeCountryIsoCode(countryIsoCode)),
                                PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (Exception e) {
                // Nothing
            }
        }
        return phoneNumber;
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String extractAndUniformNationalPhoneNumber(final String phoneNumber,
                                                              final String countryIsoCode,
                                                              final boolean allowPureInternationalFormat,
                                                              final int rules) {
        // The rules apply to the national rendering, so UNIFORM_RULE_E164 turns "(555) 123-4567"
        // into "5551234567".
        return uniform(
                extractAndFormatNationalPhoneNumber(
                        phoneNumber,
                        countryIsoCode,
                        allowPureInternationalFormat),
                rules);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String extractExtension(final String phoneNumber) {
        return extractExtension(phoneNumber, 0);
    }

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static String extractExtension(final String phoneNumber, final int rules) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            final boolean extractDigitsOnly = ((rules & EXTENSION_RULE_EXTRACT_DIGITS) != 0);

            // The first position where any marker matches starts the extension; a lone 'x'
            // anywhere counts, since it is one of the markers.
            int extPos = -1;
            for (int i = 0; i < phoneNumber.length(); i++) {
                final ExtensionPrefix prefix = getExtensionPrefixAt(phoneNumber, i);
                if (prefix != null) {
                    extPos = i;
                    break;
                }
            }

            if (extPos >= 0) {
                if (extractDigitsOnly) {
                    final StringBuilder sb = STRING_BUILDER.get();
                    sb.setLength(0);
                    for (int i = extPos; i < phoneNumber.length(); i++) {
                        final char c = phoneNumber.charAt(i);
                        if (Character.isDigit(c)) {
                            sb.append(c);
                        }
                    }
                    // Digits-only mode gives null when the extension holds no digits; "555-1234
                    // ext. 89" gives "89" in that mode and "ext. 89" without it.
                    return (sb.length() > 0 ? sb.toString() : null);
                }
                return phoneNumber.substring(extPos);
            }
        }

        return null;
    }

    public static boolean compare(final String number1, final String number2) {
        // Fully qualified because this class shares the platform class's simple name.
        return android.telephony.PhoneNumberUtils.compare(number1, number2);
    }

    public static boolean compare(final Context context, final String number1, final String number2) {
        return android.telephony.PhoneNumberUtils.compare(context, number1, number2);
    }

    public static boolean isInternationalSign(final char c) {
        return (c == INTERNATIONAL_SIGN);
    }

    public static boolean isDelimiter(final char c) {
        // DELIMITERS includes a space, but uniform and isPossiblePhoneNumber test whitespace
        // first, so that entry only matters to other callers.
        return (DELIMITERS.indexOf(c) != -1);
    }

    public static boolean isControl(final char c) {
        return (CONTROLS.indexOf(c)) != -1;
    }

    /**
     * Exact match only: "ext" without the dot is not a marker.
     */
    public static boolean isExtensionPrefix(final String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            for (final ExtensionPrefix ext : EXTENSION_PREFIXES) {
                if (TextUtils.equals(prefix, ext.mPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isE164(final String phoneNumber) {
        final String e164 = uniform(phoneNumber, PhoneNumberUtils.UNIFORM_RULE_E164);
        if (!TextUtils.isEmpty(e164)) {
            // The E164 rule leaves only digits, with no '+' and no extension, so this accepts at
            // most fifteen digits.
            return e164.length() < 16;
        }
        return false;
    }

    private static ExtensionPrefix getExtensionPrefixAt(final String phoneNumber, final int pos) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            for (final ExtensionPrefix ext : EXTENSION_PREFIXES) {
                // Array order settles overlaps: ";ext=" is listed before ";" so the longer marker
                // wins.
                if (phoneNumber.startsWith(ext.mPrefix, pos)) {
                    return ext;
                }
            }
        }
        return null;
    }

    private static String completeCountryIsoCode(final String countryIsoCode) {
        String iso = countryIsoCode;
        // Falls back to the device locale's country and then to DEFAULT_COUNTRY_CODE, so the
        // deprecated formatters always pass the library a non-empty region.
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(iso)) {
                iso = DEFAULT_COUNTRY_CODE;
            }
        }
        return iso;
    }

    /**
     * One builder per thread so concurrent calls never share a buffer; a result must be copied out
     * with toString before the next use on the same thread.
     */
    private static final ThreadLocal<StringBuilder> STRING_BUILDER = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    /**
     * Bit flags for uniform, combined with '|'.
     */
    public static final int UNIFORM_RULE_REMOVE_INT_SIGN = 1;
    public static final int UNIFORM_RULE_ADD_INT_SIGN = 2;
    public static final int UNIFORM_RULE_REMOVE_EXTENSION = 4;
    public static final int UNIFORM_RULE_BASE_NUMBER = (UNIFORM_RULE_REMOVE_EXTENSION);
    /**
     * Digits only: no '+' and no extension.
     */
    public static final int UNIFORM_RULE_E164 = (UNIFORM_RULE_REMOVE_INT_SIGN | UNIFORM_RULE_REMOVE_EXTENSION);
    public static final int UNIFORM_RULE_E164_PLUS = (UNIFORM_RULE_ADD_INT_SIGN | UNIFORM_RULE_REMOVE_EXTENSION);

    // -----------------------------------------------------
    // DEPRECATED
    // Use parse(final String phoneNumber, final String countryIsoCode) method instead.
    // -----------------------------------------------------
    @Deprecated
    public static final int EXTENSION_RULE_EXTRACT_DIGITS = 1;

    public static final String DELIMITERS = "/.()\u2014\u2013- ";

    public static final String CONTROLS = "*#,;";

    public static final char INTERNATIONAL_SIGN = '+';

    private static final String DEFAULT_COUNTRY_CODE = "US";

    /**
     * Matched in this order by getExtensionPrefixAt; the second value is what uniform writes in
     * place of the marker.
     */
    private static final ExtensionPrefix[] EXTENSION_PREFIXES = {
            new ExtensionPrefix(";ext=", ","),
            new ExtensionPrefix("ext.", ","),
            new ExtensionPrefix("x", ","),
            new ExtensionPrefix("#", ","),
            new ExtensionPrefix(",", ","),
            new ExtensionPrefix(";", ";"),
    };

    private static class ExtensionPrefix {
        public final String mPrefix;
        public final String mUniformPrefix;

        public ExtensionPrefix(final String prefix, final String uniformPrefix) {
            mPrefix = prefix;
            mUniformPrefix = uniformPrefix;
        }
    }
}
