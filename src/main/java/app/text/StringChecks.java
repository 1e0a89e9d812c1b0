/*
 * Each method forwards straight to the matching kotlin.text.StringsKt function, passing the
 * ignoreCase flag through, so case folding and whitespace rules come from the Kotlin standard
 * library.
 */
package app.text;

/** Prefix, suffix, blank and case-insensitive replace checks behind StringsKt. */
abstract class StringChecks {

    static boolean startsWithIgnoreCase(String str, String prefix, boolean ignoreCase, int startIndex, Object obj) {
        return kotlin.text.StringsKt.startsWith(str, prefix, ignoreCase);
    }

    static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(str, prefix, ignoreCase);
    }

    static boolean isBlank(CharSequence str) {
        // True for empty text or text made only of whitespace, for example "   ".
        return kotlin.text.StringsKt.isBlank(str);
    }

    static String replaceIgnoreCase(String str, String oldValue, String newValue, boolean ignoreCase, int replacementIndex, Object u) {
        // Replaces every occurrence, with case folding when ignoreCase is true.
        return kotlin.text.StringsKt.replace(str, oldValue, newValue, ignoreCase);
    }

    static boolean endsWith(String str, String suffix, boolean ignoreCase, int startIndex, Object obj) {
        return kotlin.text.StringsKt.endsWith(str, suffix, ignoreCase);
    }
}
