/*
 * Null-tolerant string helpers: emptiness checks, null-to-empty defaults, equality and
 * case-insensitive substring tests, trimming, truncation, HTML parsing and the swap of drawable
 * tokens for image spans. Trimming is shared: getTrimBounds finds the start and end of the region
 * without leading or trailing whitespace and packs them into one long via DoubleInt, and isEmpty
 * and both trim overloads decode that pair.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    public static boolean isEmpty(final CharSequence s) {
        return isEmpty(s, false);
    }

    /**
     * With trim set, a sequence made only of characters at or below a space, such as "  \t",
     * counts as empty.
     */
    public static boolean isEmpty(final CharSequence s, final boolean trim) {
        if ((s == null) || (s.length() == 0)) {
            return true;
        } else if (!trim) {
            return false;
        }
        long bounds = getTrimBounds(s);
        final int start = DoubleInt.decodeFirstInt(bounds);
        final int end = DoubleInt.decodeSecondInt(bounds);
        return (start == -1) || (end == -1) || (start >= end);
    }

    public static String notNull(final String s) {
        return (s != null) ? s : "";
    }

    public static String notNull(final String s1, final String s2) {
        // Returns the first non-null of the two, or the empty string when both are null.
        return (s1 != null) ? s1 : (s2 != null) ? s2 : "";
    }

    public static CharSequence notNull(final CharSequence s) {
        return (s != null) ? s : "";
    }

    public static boolean equals(final CharSequence a, final CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        // Two nulls are equal; a null and a non-null are not.
        return (a != null) ? a.equalsIgnoreCase(b) : (b == null);
    }

    public static boolean contains(final String s, final String subString) {
        if ((s != null) && (subString != null)) {
            return s.contains(subString);
        } else {
            return false;
        }
    }

    /**
     * Searches case-insensitively without making lowered copies: it finds each candidate start by
     * its first character, then compares the rest one character at a time.
     */
    public static boolean containsIgnoreCase(final String str, final String substr) {
        if (str == null || substr == null) {
            return false;
        }
        final int strLen = str.length();
        final int substrLen = substr.length();
        // searchLen is the last index where a match can still start; for "abc" and "BC" it is 1.
        final int searchLen = strLen - substrLen;
        int i = 0;
        char ch, upCh, leCh;
        if (substrLen == 0) {
            return true;
        } else if (searchLen < 0) {
            return false;
        } else {
            ch = substr.charAt(0);
            upCh = Character.toUpperCase(ch);
            leCh = Character.toLowerCase(ch);
            // The outer loop moves i past a failed candidate, and the inner loop scans forward to
            // the next character that matches the first substring character in any case.
            for (i = -1; ++i <= searchLen; ) {
                for (; i <= searchLen; ++i) {
                    final char o1 = str.charAt(i);
                    if (o1 == ch || Character.toUpperCase(o1) == upCh || Character.toLowerCase(o1) == leCh) {
                        break;
                    }
                }
                if (i <= searchLen) {
                    int j = 1;
                    final int lastSubstrIndex = substrLen - 1;
                    for (; j <= lastSubstrIndex; ++j) {
                        char o1ch = str.charAt(i + j);
                        final char o2ch = substr.charAt(j);
                        if (o1ch != o2ch && Character.toUpperCase(o1ch) != Character.toUpperCase(o2ch) && Character.toLowerCase(o1ch) != Character.toLowerCase(o2ch)) {
                            break;
                        }
                    }
                    // j passing the last index means every remaining character matched.
                    if (j > lastSubstrIndex) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static String trim(final String s) {
        long bounds = getTrimBounds(s);
        final int start = DoubleInt.decodeFirstInt(bounds);
        final int end = DoubleInt.decodeSecondInt(bounds);
        // Bounds of -1 mean null or empty input, which comes back unchanged.
        if ((start == -1) || (end == -1)) {
            return s;
        } else if ((start <= 0) && (end >= s.length())) {
            return s;
        }
        return s.substring(start, end);
    }

    public static CharSequence trim(final CharSequence s) {
        long bounds = getTrimBounds(s);
        final int start = DoubleInt.decodeFirstInt(bounds);
        final int end = DoubleInt.decodeSecondInt(bounds);
        if ((start == -1) || (end == -1)) {
            return s;
        } else if ((start <= 0) && (end >= s.length())) {
            return s;
        }
        return s.subSequence(start, end);
    }

    /**
     * Strips characters at or below ' ', tab and newline included, from both ends; "  ab " gives
     * start 2 and end 4, and an all-blank input gives start equal to end.
     */
    private static long getTrimBounds(final CharSequence s) {
        final int length = (s != null) ? s.length() : 0;
        if (length <= 0) {
            return DoubleInt.encode(-1, -1);
        }
        int start = 0, end = length;
        while ((start < end) && (s.charAt(start) <= ' ')) {
            ++start;
        }
        while ((start < end) && (s.charAt(end - 1) <= ' ')) {
            --end;
        }
        return DoubleInt.encode(start, end);
    }

    public static String truncate(final String s, final int maxLength) {
        if ((s != null) && (s.length() > maxLength)) {
            // A negative maxLength yields an empty string instead of an exception.
            return s.substring(0, Math.max(0, maxLength));
        }
        return s;
    }

    public static CharSequence truncate(final CharSequence s, final int maxLength) {
        if ((s != null) && (s.length() > maxLength)) {
            return s.subSequence(0, Math.max(0, maxLength));
        }
        return s;
    }

    public static CharSequence htmlToCharSequence(final String text) {
        if (text != null) {
            // FROM_HTML_MODE_LEGACY matches what the one-argument fromHtml does on releases before
            // API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
            } else {
                return android.text.Html.fromHtml(text);
            }
        }
        return null;
    }

    /**
     * Puts an ImageSpan, showing the drawable resource of that name, over each token such as
     * [drawable=name]; tokens with unknown names stay as plain text.
     */
    public static Spannable convertTextToImgSpannable(final Context context, final String text) {
        final Spannable spannable = android.text.Spannable.Factory.getInstance().newSpannable(text);
        // \Q and \E quote the literal brackets, and group 1 captures a name of letters, digits and
        // underscores.
        final Pattern pattern = Pattern.compile("\\Q[drawable=\\E([a-zA-Z0-9_]+?)\\Q]\\E");
        final Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            // Spans lying wholly inside the match are removed; the loop stops at the first span
            // that reaches outside it and leaves the rest in place.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= matcher.start()
                        && spannable.getSpanEnd(span) <= matcher.end()) {
                    spannable.removeSpan(span);
                } else {
                    break;
                }
            }
            final String drawableName = TextUtils.trim(spannable.subSequence(matcher.start(1), matcher.end(1)).toString());
            // getIdentifier gives 0 when no drawable has that name. No span is set for that
            // token.
            final int drawableResId =
                    context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (drawableResId != 0) {
                spannable.setSpan(new ImageSpan(context, drawableResId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
