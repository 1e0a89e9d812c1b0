/*
 * Forwards each operation to kotlin.text.StringsKt, so results follow the Kotlin standard library.
 */
package app.text;

/**
 * String replacements, trim and contains behind StringsKt. The int and Object arguments are the
 * trailing ones StringsKt passes on; they change nothing here.
 */
abstract class StringOps {

    /** Replaces the part before the first c; without c the text is returned unchanged. */
    static String replaceBefore(String str, char c, String replacement, int startIndex, Object obj) {
        // Passing str itself as the missing-delimiter fallback is what returns the text unchanged;
        // for example "key=value" with '=' and "id" gives "id=value".
        return kotlin.text.StringsKt.replaceBefore(str, c, replacement, str);
    }

    /** Replaces the part after the first delimiter; without it the text is returned unchanged. */
    static String replaceAfter(String str, String delimiter, String replacement, int replacementIndex, Object obj) {
        // The first match wins: "a/b/c" with "/" and "x" gives "a/x".
        return kotlin.text.StringsKt.replaceAfter(str, delimiter, replacement, str);
    }

    /** Replaces the part after the first c; without c the text is returned unchanged. */
    static String replaceChar(String str, char c, String replacement, int startIndex, Object obj) {
        // Same rule with a char delimiter: "a/b/c" with '/' and "x" also gives "a/x".
        return kotlin.text.StringsKt.replaceAfter(str, c, replacement, str);
    }

    /** Replaces the part after the last c; without c the text is returned unchanged. */
    static String replaceAfterLast(String str, char c, String replacement, int startIndex, Object obj) {
        // The last match wins: "a/b/c" with '/' and "x" gives "a/b/x".
        return kotlin.text.StringsKt.replaceAfterLast(str, c, replacement, str);
    }

    /** Replaces every occurrence of oldValue, matching case. */
    static String replaceString(String str, String oldValue, String newValue, int replacementIndex, Object u) {
        // The false argument fixes the match to exact case, so "Ab" does not match "ab".
        return kotlin.text.StringsKt.replace(str, oldValue, newValue, false);
    }

    static CharSequence trim(CharSequence str) {
        // Strips leading and trailing whitespace only; inner spaces stay.
        return kotlin.text.StringsKt.trim(str);
    }

    static boolean contains(CharSequence str, CharSequence other, boolean ignoreCase, int startIndex, Object obj) {
        // The ignoreCase flag passes through, so "ABC" contains "b" only when it is true.
        return kotlin.text.StringsKt.contains(str, other, ignoreCase);
    }

    /** A split limit must not be negative. */
    static void checkLimit(int limit) {
        // Zero passes; only a negative value such as -1 throws.
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }
}
