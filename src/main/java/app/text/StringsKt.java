/*
 * Static facade that forwards each string helper to StringOps, StringChecks, AppendableKt or
 * StringNumberKt, passing every argument through unchanged and adding no logic of its own. It
 * extends StringNumberKt, which extends StringNumberBase and NumberBase, so the inherited static
 * toLongWithRadix can also be reached through this class.
 */
package app.text;

import java.io.IOException;

public abstract class StringsKt extends StringNumberKt {
    /**
     * The trailing int and Object parameters here and in the other forwarders are handed to the
     * target untouched.
     */
    public static String replaceBefore(String str, char c, String replacement, int startIndex, Object obj) {
        return StringOps.replaceBefore(str, c, replacement, startIndex, obj);
    }
    public static String replaceAfter(String str, String delimiter, String replacement, int replacementIndex, Object obj) {
        return StringOps.replaceAfter(str, delimiter, replacement, replacementIndex, obj);
    }
    public static String replaceChar(String str, char c, String replacement, int startIndex, Object obj) {
        return StringOps.replaceChar(str, c, replacement, startIndex, obj);
    }
    public static String replaceAfterLast(String str, char c, String replacement, int startIndex, Object obj) {
        return StringOps.replaceAfterLast(str, c, replacement, startIndex, obj);
    }
    public static String replaceString(String str, String oldValue, String newValue, int replacementIndex, Object u) {
        return StringOps.replaceString(str, oldValue, newValue, replacementIndex, u);
    }
    public static CharSequence trim(CharSequence str) {
        return StringOps.trim(str);
    }
    /**
     * Any IOException from the Appendable passes through; the value is turned into text by type or
     * by transform, as AppendableKt does.
     */
    public static void appendTo(Appendable appendable, Object value, kotlin.jvm.functions.Function1 transform) throws IOException {
        AppendableKt.appendElement(appendable, value, transform);
    }
    /**
     * Hides the inherited static method of the same name and forwards to it, so parsing stays base
     * 10, with null for empty, sign-only, non-digit or out-of-range input.
     */
    public static Long toLongOrNull(String str) {
        return StringNumberKt.toLongOrNull(str);
    }
    public static boolean startsWithIgnoreCase(String str, String prefix, boolean ignoreCase, int startIndex, Object obj) {
        return StringChecks.startsWithIgnoreCase(str, prefix, ignoreCase, startIndex, obj);
    }
    public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        return StringChecks.startsWith(str, prefix, ignoreCase);
    }
    public static boolean isBlank(CharSequence str) {
        return StringChecks.isBlank(str);
    }
    public static String replaceIgnoreCase(String str, String oldValue, String newValue, boolean ignoreCase, int replacementIndex, Object u) {
        return StringChecks.replaceIgnoreCase(str, oldValue, newValue, ignoreCase, replacementIndex, u);
    }
    public static boolean endsWith(String str, String suffix, boolean ignoreCase, int startIndex, Object obj) {
        return StringChecks.endsWith(str, suffix, ignoreCase, startIndex, obj);
    }
    public static boolean contains(CharSequence str, CharSequence other, boolean ignoreCase, int startIndex, Object obj) {
        return StringOps.contains(str, other, ignoreCase, startIndex, obj);
    }
}
