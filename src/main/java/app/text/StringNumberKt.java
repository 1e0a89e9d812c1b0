/*
 * Parses a string into a Long, returning null instead of throwing for empty text, a lone sign, a
 * character that is not a digit, or a value outside the long range. toLongOrNull fixes the radix
 * at 10, and toLongWithRadix checks the radix with RadixCheck.check and reads each digit through
 * DigitValue.digit.
 */
package app.text;

abstract class StringNumberKt extends StringNumberBase {
    public static Long toLongOrNull(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        return toLongWithRadix(str, 10);
    }

    public static final Long toLongWithRadix(String str, int radix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        RadixCheck.check(radix);

        int length = str.length();
        if (length == 0) {
            return null;
        }

        int start = 0;
        long limit;
        boolean negative;
        char firstChar = str.charAt(0);
        // A first character that sorts before '0' must be a sign with at least one more character
        // after it; the sign picks the lowest value the negative accumulator may reach.
        if (kotlin.jvm.internal.Intrinsics.compare(firstChar, 48) < 0) {
            if (length == 1) {
                return null;
            }
            start = 1;
            if (firstChar == '-') {
                negative = true;
                limit = Long.MIN_VALUE;
            } else {
                if (firstChar != '+') {
                    return null;
                }
                limit = -9223372036854775807L;
                negative = false;
            }
        } else {
            limit = -9223372036854775807L;
            negative = false;
        }

        // The value is accumulated as a negative number so Long.MIN_VALUE fits
        long multmin = -256204778801521550L;
        long result = 0L;
        for (int i = start; i < length; i++) {
            int digit = DigitValue.digit(str.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            // multmin starts at a fixed constant. The first time the result drops below it,
            // multmin is recomputed once as limit / radix, and equality with the constant shows
            // that this has not yet happened.
            if (result < multmin) {
                if (multmin == -256204778801521550L) {
                    multmin = limit / radix;
                    if (result < multmin) {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            long next = result * radix;
            // Rejects the digit when subtracting it would pass the limit for this sign.
            if (next < limit + digit) {
                return null;
            }
            // Example: "-42" in radix 10 gives -4, then -40 - 2 = -42, returned unchanged; "+7"
            // gives -7, which is negated to 7.
            result = next - digit;
        }

        if (negative) {
            return Long.valueOf(result);
        }
        return Long.valueOf(-result);
    }
}
