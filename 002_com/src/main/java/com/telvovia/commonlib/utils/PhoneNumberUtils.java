/*
 * Cleans, checks and formats phone number strings, partly through its own character scan and
 * partly through libphonenumber's PhoneNumberUtil. uniform() is the core scan: it keeps digits and
 * one leading plus sign, turns extension markers into a comma or semicolon, and uses rule bits to
 * drop or force the plus or to cut off the extension. Several helpers first reduce input to a base
 * number with UNIFORM_RULE_BASE_NUMBER and then inspect its leading plus. The library-backed
 * methods (parse, format, isValidPhoneNumber) catch every exception and fall back to the input,
 * false or a not-parsed result. A per-thread StringBuilder is shared by uniform() and
 * extractExtension(); each resets it first and returns a copy made by toString().
 */
package com.telvovia.commonlib.utils;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class PhoneNumberUtils
{
    // Uniform rules

    public static final int UNIFORM_RULE_REMOVE_INT_SIGN = 1;
    /**
     * Bit flags that callers combine with OR. If both sign bits are set, the scan drops the plus
     * and the final step puts it back, so ADD wins: "+1 555" with rules 3 gives "+1555".
     */
    public static final int UNIFORM_RULE_ADD_INT_SIGN = 2;
    public static final int UNIFORM_RULE_REMOVE_EXTENSION = 4;

    /**
     * Preset rule sets. BASE (4) keeps the plus and stops at the first extension marker. E164 (5)
     * also drops the plus, and E164_PLUS (6) forces one. For "+1 (555) 123-4567 x89", BASE gives
     * "+15551234567" and E164 gives "15551234567". With rules 0 the result is "+15551234567,89".
     */
    public static final int UNIFORM_RULE_BASE_NUMBER = UNIFORM_RULE_REMOVE_EXTENSION;
    public static final int UNIFORM_RULE_E164 = UNIFORM_RULE_REMOVE_EXTENSION | UNIFORM_RULE_REMOVE_INT_SIGN;
    public static final int UNIFORM_RULE_E164_PLUS = UNIFORM_RULE_REMOVE_EXTENSION | UNIFORM_RULE_ADD_INT_SIGN;

    /**
     * Used only by extractExtension(String, int), to keep just the digits after the marker.
     */
    @Deprecated
    public static final int EXTENSION_RULE_EXTRACT_DIGITS = 1;

    /**
     * The scans skip these characters silently. They include both long dash forms, so pasted
     * numbers with typographic dashes still reduce to digits.
     */
    public static final String DELIMITERS = "/.()—–- ";
    /**
     * '#', ',' and ';' also match entries in EXTENSION_PREFIXES, which are checked first. So in
     * both scans only '*' ever reaches the control branch.
     */
    public static final String CONTROLS = "*#,;";

    public static final char INTERNATIONAL_SIGN = '+';

    /**
     * Last fallback region, used by completeCountryIsoCode() when no region is given and the
     * default locale has no country.
     */
    private static final String DEFAULT_COUNTRY_CODE = "US";

    /**
     * Pairs a marker found in the input with the text uniform() writes in its place.
     */
    private static class ExtensionPrefix
    {
        public final String mPrefix;
        public final String mUniformPrefix;

        public ExtensionPrefix(String prefix, String uniformPrefix)
        {
            mPrefix = prefix;
            mUniformPrefix = uniformPrefix;
        }
    }

    /**
     * Order matters, because getExtensionPrefixAt() returns the first entry that matches at a
     * position. ";ext=" must come before ";". Otherwise ";ext=12" would match ";" and then stop at
     * 'e', which is neither a digit, marker nor delimiter. Every marker except ";" is written as
     * ",".
     */
    private static final ExtensionPrefix[] EXTENSION_PREFIXES = new ExtensionPrefix[]{
            new ExtensionPrefix(";ext=", ","),
            new ExtensionPrefix("ext.", ","),
            new ExtensionPrefix("x", ","),
            new ExtensionPrefix("#", ","),
            new ExtensionPrefix(",", ","),
            new ExtensionPrefix(";", ";")
    };

    /**
     * One builder per thread, reused so uniform() and extractExtension() do not allocate on each
     * call. A caller must call setLength(0) before use and must not keep a reference after
     * returning.
     */
    private static final ThreadLocal<StringBuilder> STRING_BUILDER = new ThreadLocal<StringBuilder>()
    {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };

    /**
     * Immutable result of parse(). When mIsParsed is false, every field except mOriginalNumber is
     * 0 or an empty string.
     */
    public static class ParsedPhoneNumber
    {
        public final String mOriginalNumber;
        public final boolean mIsParsed;
        public final int mCallingCode;
        public final String mCountryCode;
        /**
         * Digits only, without the leading plus, for example "15551234567".
         */
        public final String mE164Number;
        public final String mInternationalNumber;
        public final String mNationalNumber;
        public final String mExtension;

        private ParsedPhoneNumber(String originalNumber, boolean isParsed, int callingCode, String countryCode, String e164Number, String internationalNumber, String nationalNumber, String extension)
        {
            mOriginalNumber = originalNumber;
            mIsParsed = isParsed;
            mCallingCode = callingCode;
            mCountryCode = countryCode;
            mE164Number = e164Number;
            mInternationalNumber = internationalNumber;
            mNationalNumber = nationalNumber;
            mExtension = extension;
        }

        public static ParsedPhoneNumber notParsed(String originalNumber)
        {
            return new ParsedPhoneNumber(originalNumber, false, 0, "", "", "", "","");
        }

        public static ParsedPhoneNumber parsed(String originalNumber, int callingCode, String countryCode, String e164Number, String internationalNumber, String nationalNumber, String extension)
        {
            return new ParsedPhoneNumber(originalNumber, true, callingCode, countryCode, e164Number, internationalNumber, nationalNumber, extension);
        }
    }

    //==============================================================================================
    // API
    //==============================================================================================

    public static ParsedPhoneNumber parse(String phoneNumber)
    {
        return parse(phoneNumber, null);
    }

    /**
     * Null or empty input returns notParsed carrying that same value. The region is uppercased
     * with Locale.ROOT so a device locale cannot change its letters. With a null region the
     * library can only place numbers written with a leading plus; others throw and end up as
     * notParsed.
     */
    public static ParsedPhoneNumber parse(String phoneNumber, String countryCode)
    {
        if ((phoneNumber != null) && !phoneNumber.isEmpty()) {
            try {
                if (countryCode != null) {
                    countryCode = countryCode.toUpperCase(Locale.ROOT);
                }

                final Phonenumber.PhoneNumber parsedPhoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, countryCode);
                // Numbers that parse but that the library does not consider valid fall through to
                // notParsed, just like parse errors.
                if (PhoneNumberUtil.getInstance().isValidNumber(parsedPhoneNumber)) {
                    // The E.164 string loses its plus through substring(1). The extension comes
                    // from the library's own parse, not from this class's markers.
                    return ParsedPhoneNumber.parsed(phoneNumber,
                            parsedPhoneNumber.getCountryCode(),
                            PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsedPhoneNumber),
                            PhoneNumberUtil.getInstance().format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1),
                            PhoneNumberUtil.getInstance().format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
                            PhoneNumberUtil.getInstance().format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
                            parsedPhoneNumber.getExtension());
                }
            } catch (Exception ignored) {
            }
        }

        return ParsedPhoneNumber.notParsed(phoneNumber);
    }

    @Deprecated
    public static String format(String phoneNumber)
    {
        return format(phoneNumber, null, true);
    }

    @Deprecated
    public static String format(String phoneNumber, String countryIsoCode)
    {
        return format(phoneNumber, countryIsoCode, true);
    }

    /**
     * Works in stages. It counts digits in the base number, excluding the plus, and returns the
     * input if there are none. A number with a plus, or exactly 10 digits, is formatted by the
     * library keeping its original layout. Longer numbers, when completeIntNumber is set, get a
     * plus added and are treated as international. Anything shorter than 10 digits, or longer with
     * the flag off, comes back unchanged.
     */
    @Deprecated
    public static String format(String phoneNumber, String countryIsoCode, boolean completeIntNumber)
    {
        final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
        final boolean isInternational = (!TextUtils.isEmpty(basePhoneNumber) && (basePhoneNumber.charAt(0) == INTERNATIONAL_SIGN));
        final int digits = !TextUtils.isEmpty(basePhoneNumber) ? (basePhoneNumber.length() - (isInternational ? 1 : 0)) : (0);
        if (digits <= 0) {
            return phoneNumber;
        }

        try {
            // An empty region is replaced by the device locale's country, or "US" if that is also
            // empty.
            countryIsoCode = completeCountryIsoCode(countryIsoCode);

            if (isInternational || (digits == 10)) {
                return PhoneNumberUtil.getInstance().formatInOriginalFormat(
                        PhoneNumberUtil.getInstance().parseAndKeepRawInput(TextUtils.trim(phoneNumber), countryIsoCode),
                        countryIsoCode);
            }

            // For example, "15551234567" (11 digits) is parsed as "+15551234567", so its leading 1
            // becomes the calling code.
            if ((digits > 10) && (completeIntNumber)) {
                final Phonenumber.PhoneNumber parsedPhoneNumber = PhoneNumberUtil
                        .getInstance()
                        .parseAndKeepRawInput("" + INTERNATIONAL_SIGN + TextUtils.trim(phoneNumber), countryIsoCode);
                // If the added plus did not give a calling code, the input is returned rather than
                // a partial format.
                if (!parsedPhoneNumber.hasCountryCode()) {
                    return phoneNumber;
                }

                return PhoneNumberUtil.getInstance().formatInOriginalFormat(parsedPhoneNumber, countryIsoCode);
            }
        } catch (Exception ignored) {
            return phoneNumber;
        }

        return phoneNumber;
    }

    /**
     * A number that already has a plus is only cleaned by uniform(), with no library check: "+1
     * (555) 123-4567" gives "15551234567". Other numbers are parsed with the given region and
     * formatted as E.164, and uniform() then strips the plus. A parse failure returns the input.
     */
    @Deprecated
    public static String formatToE164(String phoneNumber, String countryIsoCode)
    {
        if (!TextUtils.isEmpty(phoneNumber)) {
            final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
            if (basePhoneNumber.startsWith(String.valueOf(INTERNATIONAL_SIGN))) {
                return uniform(phoneNumber, UNIFORM_RULE_E164);
            }
            else {
                try {
                    final Phonenumber.PhoneNumber parsedPhoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, countryIsoCode);
                    final String formattedPhoneNumber = PhoneNumberUtil.getInstance().format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                    return uniform(formattedPhoneNumber, UNIFORM_RULE_E164);
                } catch (Exception ignored) {
                }
            }
        }

        return phoneNumber;
    }

    public static String uniform(String phoneNumber)
    {
        return uniform(phoneNumber, 0);
    }

    /**
     * Null or empty input is returned as is. Otherwise the scan stops at the first character it
     * cannot classify, so "555-CALL" gives "555". Only lowercase 'x' is a marker, so "X" also ends
     * the scan.
     */
    public static String uniform(String phoneNumber, int rules)
    {
        if (!TextUtils.isEmpty(phoneNumber)) {
            boolean isInternational = false;
            int digits = 0;
            final StringBuilder result = STRING_BUILDER.get();
            boolean isExtension = false;

            result.setLength(0);
            for (int i = 0; i < phoneNumber.length();) {
                final char c = phoneNumber.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == INTERNATIONAL_SIGN) {
                    // The plus is kept at most once, only before any digit, and only when
                    // REMOVE_INT_SIGN is unset. Any other plus sign is dropped without ending the
                    // scan.
                    if (!isInternational && (digits == 0) && ((rules & UNIFORM_RULE_REMOVE_INT_SIGN) == 0)) {
                        isInternational = true;
                        result.append(c);
                    }
                    i++;
                } else if (Character.isDigit(c)) {
                    digits++;
                    result.append(c);
                    i++;
                } else {
                    // Marker matching runs before the control and delimiter checks. This is why
                    // ',' after digits starts an extension instead of ending the scan.
                    final ExtensionPrefix extensionPrefix = getExtensionPrefixAt(phoneNumber, i);
                    if (extensionPrefix != null) {
                        isExtension = true;
                        if ((rules & UNIFORM_RULE_REMOVE_EXTENSION) != 0) {
                            break;
                        }
                        // Together with the i++ below, this advances past exactly the marker's
                        // length: for ";ext=" (5 chars), i += 4 and then i++.
                        if (extensionPrefix.mPrefix.length() > 1) {
                            i += ((extensionPrefix.mPrefix.length() - 1));
                        }
                        result.append(extensionPrefix.mUniformPrefix);
                        i ++;
                    } else if (isControl(c)) {
                        if (!isExtension) {
                            break;
                        }
                        result.append(c);
                        i++;
                    } else if (!isDelimiter(c)) {
                        break;
                    } else {
                        i++;
                    }
                }
            }

            // Inserts the plus only into a non-empty result, so input with no digits never becomes
            // a bare "+".
            if ((rules & UNIFORM_RULE_ADD_INT_SIGN) != 0) {
                if ((result.length() > 0) && (result.charAt(0) != INTERNATIONAL_SIGN)) {
                    result.insert(0, INTERNATIONAL_SIGN);
                }
            }

            return result.toString();
        }

        return phoneNumber;
    }

    /**
     * Null input or a parse exception gives false. With a region, the number must be valid for
     * that region specifically, not merely valid somewhere.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, String countryIsoCode)
    {
        if (phoneNumber != null) {
            try {
                final Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(phoneNumber, countryIsoCode);
                if (countryIsoCode != null) {
                    return PhoneNumberUtil.getInstance().isValidNumberForRegion(parsed, countryIsoCode);
                } else {
                    return PhoneNumberUtil.getInstance().isValidNumber(parsed);
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    public static boolean isPossiblePhoneNumber(String phoneNumber)
    {
        return isPossiblePhoneNumber(phoneNumber, 1);
    }

    /**
     * A structural check with no library call. The plus is allowed once, and only as the first
     * non-whitespace character (chars counts those). A marker needs at least one digit before it,
     * and '*' needs digits plus an earlier marker. Extension digits also count toward the minimum,
     * so "5,123" passes with a minimum of 4. "x12" fails because no digit comes before the marker.
     */
    public static boolean isPossiblePhoneNumber(String phoneNumber, int minDigitsCount)
    {
        if (!TextUtils.isEmpty(phoneNumber)) {
            int chars = 0;
            int digits = 0;
            boolean isInternational = false;
            boolean isExtension = false;

            for (int i = 0; i < phoneNumber.length(); i++) {
                final char c = phoneNumber.charAt(i);
                if (Character.isWhitespace(c)) {
                    continue;
                }

                if (c == INTERNATIONAL_SIGN) {
                    if (isInternational || (chars != 0)) {
                        return false;
                    }
                    isInternational = true;
                } else if (Character.isDigit(c)) {
                    digits++;
                } else {
                    final ExtensionPrefix extensionPrefix = getExtensionPrefixAt(phoneNumber, i);
                    if (extensionPrefix != null) {
                        isExtension = true;
                        if (digits <= 0) {
                            return false;
                        }
                        if (extensionPrefix.mPrefix.length() > 1) {
                            i += ((extensionPrefix.mPrefix.length() - 1));
                        }
                    } else if (isControl(c)) {
                        if ((digits == 0) || !isExtension) {
                            return false;
                        }
                    } else if (!isDelimiter(c)) {
                        return false;
                    }
                }

                chars ++;
            }

            // A minimum of zero or less is raised to 1, so a string with no digits is never
            // possible.
            return digits >= Math.max(minDigitsCount, 1);
        }

        return false;
    }

    /**
     * A bare "+" gives false because at least one character must follow the sign. Null input stays
     * null through uniform() and also gives false.
     */
    public static boolean isPhoneNumberContainsCountryCallingCode(String phoneNumber)
    {
        final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
        return ((basePhoneNumber != null) && (basePhoneNumber.length() > 1) && (basePhoneNumber.charAt(0) == INTERNATIONAL_SIGN));
    }

    public static CallingCodes.Entry extractCallingCodeEntry(String phoneNumber)
    {
        return extractCallingCodeEntryFromBasePhoneNumber(uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER));
    }

    /**
     * Removes "+<calling code>" from the base number. For "+44 20 7946 0000", if CallingCodes has
     * an entry for 44, the result is "2079460000". The result is null when there is no plus or no
     * matching code.
     */
    public static String extractNationalBasePhoneNumber(String phoneNumber)
    {
        final String basePhoneNumber = uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
        if (!TextUtils.isEmpty(basePhoneNumber)) {
            final CallingCodes.Entry entry = extractCallingCodeEntryFromBasePhoneNumber(basePhoneNumber);
            final String callingCode = (entry != null) ? (INTERNATIONAL_SIGN + String.valueOf(entry.getCallingCode())) : null;
            if (!TextUtils.isEmpty(callingCode)) {
                if (Assert.ASSERT(basePhoneNumber.startsWith(callingCode))) {
                    return basePhoneNumber.substring(callingCode.length());
                }
            }
        }
        return null;
    }

    /**
     * Reads at most seven digits after the plus, so the value always fits in an int. A leading '0'
     * leaves the code at 0, which returns null. Otherwise the number is shortened one digit at a
     * time until CallingCodes has entries: "+15551234567" tries 1555123, 155512, … 1. The longest
     * prefix with entries wins, and its first entry is returned.
     */
    private static CallingCodes.Entry extractCallingCodeEntryFromBasePhoneNumber(String basePhoneNumber)
    {
        if (!TextUtils.isEmpty(basePhoneNumber) && (basePhoneNumber.charAt(0) == INTERNATIONAL_SIGN)) {
            int callingCode = 0;
            final int digitsCount = Math.min(basePhoneNumber.length(), 8);

            for (int i = 1; i < digitsCount; i++) {
                final char c = basePhoneNumber.charAt(i);
                if (!Character.isDigit(c)) {
                    Assert.ASSERT();
                    break;
                } else if ((callingCode <= 0) && (c == '0')) {
                    break;
                }
                callingCode = (callingCode * 10) + (c - '0');
            }

            while (callingCode > 0) {
                final CallingCodes.Entry[] entries = CallingCodes.findEntriesByCallingCode(callingCode);
                if (!CommonUtils.isArrayEmpty(entries)) {
                    return entries[0];
                }
                callingCode = callingCode / 10;
            }
        }

        return null;
    }

    @Deprecated
    public static String extractBasePhoneNumber(String phoneNumber)
    {
        return uniform(phoneNumber, UNIFORM_RULE_BASE_NUMBER);
    }

    @Deprecated
    public static String extractAndFormatNationalPhoneNumber(String phoneNumber, String countryIsoCode, boolean completeIntNumber)
    {
        // format() may return the input unchanged, so this second parse can also run on raw,
        // unformatted text.
        final String formattedPhoneNumber = format(phoneNumber, countryIsoCode, completeIntNumber);
        if (!TextUtils.isEmpty(formattedPhoneNumber)) {
            try {
                // The formatted number is parsed again with the same region used by format() and
                // returned in national format. Failure returns the original input.
                return PhoneNumberUtil.getInstance().format(
                        PhoneNumberUtil.getInstance().parse(formattedPhoneNumber, completeCountryIsoCode(countryIsoCode)),
                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (Exception ignored) {
                return phoneNumber;
            }
        }
        return phoneNumber;
    }

    @Deprecated
    public static String extractAndUniformNationalPhoneNumber(String phoneNumber, String countryCode, boolean completeIntNumber, int rules)
    {
        // For example, applying UNIFORM_RULE_BASE_NUMBER here turns the national format into
        // digits only.
        return uniform(extractAndFormatNationalPhoneNumber(phoneNumber, countryCode, completeIntNumber), rules);
    }

    @Deprecated
    public static String extractExtension(String phoneNumber)
    {
        return extractExtension(phoneNumber, 0);
    }

    /**
     * The first marker anywhere in the string counts, even before any digit, and the result runs
     * from that marker to the end: "555-1234 x89" gives "x89", or "89" with the digits rule. The
     * result is null when no marker exists or when the digits rule finds none.
     */
    @Deprecated
    public static String extractExtension(String phoneNumber, int rules)
    {
        if (!TextUtils.isEmpty(phoneNumber)) {
            int extensionStart = -1;
            for (int i = 0; i < phoneNumber.length(); i++) {
                final ExtensionPrefix extensionPrefix = getExtensionPrefixAt(phoneNumber, i);
                if (extensionPrefix != null) {
                    extensionStart = i;
                    break;
                }
            }
            if (extensionStart >= 0) {
                if ((rules & EXTENSION_RULE_EXTRACT_DIGITS) != 0) {
                    final StringBuilder result = STRING_BUILDER.get();
                    result.setLength(0);
                    for (int i = extensionStart; i < phoneNumber.length(); i++) {
                        final char c = phoneNumber.charAt(i);
                        if (Character.isDigit(c)) {
                            result.append(c);
                        }
                    }
                    return (result.length() > 0) ? (result.toString()) : (null);
                } else {
                    return phoneNumber.substring(extensionStart);
                }
            }
            return null;
        }
        return null;
    }

    public static boolean compare(String a, String b)
    {
        return android.telephony.PhoneNumberUtils.compare(a, b);
    }

    public static boolean compare(Context context, String a, String b)
    {
        return android.telephony.PhoneNumberUtils.compare(context, a, b);
    }

    public static boolean isInternationalSign(char c)
    {
        return (c == INTERNATIONAL_SIGN);
    }

    public static boolean isDelimiter(char c)
    {
        return (DELIMITERS.indexOf(c) != -1);
    }

    public static boolean isControl(char c)
    {
        return (CONTROLS.indexOf(c) != -1);
    }

    /**
     * Needs an exact match with a whole marker: "x" and ";ext=" are true, "ext" is false.
     */
    public static boolean isExtensionPrefix(String prefix)
    {
        if (!TextUtils.isEmpty(prefix)) {
            for (final ExtensionPrefix extensionPrefix : EXTENSION_PREFIXES) {
                if (TextUtils.equals(prefix, extensionPrefix.mPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After the plus, delimiters and extension are removed, the number passes if it is non-empty
     * and at most 15 characters long. Length is the only test here, so "5" passes.
     */
    public static boolean isE164(String phoneNumber)
    {
        phoneNumber = uniform(phoneNumber, UNIFORM_RULE_E164);
        if (!TextUtils.isEmpty(phoneNumber)) {
            return (phoneNumber.length() < 16);
        }
        return false;
    }

    //==============================================================================================
    // Internals
    //==============================================================================================

    private static ExtensionPrefix getExtensionPrefixAt(String phoneNumber, int startFrom)
    {
        // Case-sensitive, and the first match in array order wins. A null return means no marker
        // starts at this index.
        if (!TextUtils.isEmpty(phoneNumber)) {
            for (final ExtensionPrefix prefix : EXTENSION_PREFIXES) {
                if (phoneNumber.startsWith(prefix.mPrefix, startFrom)) {
                    return prefix;
                }
            }
        }
        return null;
    }

    private static String completeCountryIsoCode(String countryIsoCode)
    {
        // Only a null or empty region is replaced. Any other value is returned unchanged, without
        // being uppercased.
        if (TextUtils.isEmpty(countryIsoCode)) {
            countryIsoCode = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(countryIsoCode)) {
                countryIsoCode = DEFAULT_COUNTRY_CODE;
            }
        }
        return countryIsoCode;
    }
}
