/*
 * Appends one value to an Appendable: through transform when given, otherwise by type, so a
 * CharSequence goes in as is, a Character as a char, and anything else as String.valueOf.
 */
package app.text;

import java.io.IOException;

abstract class AppendableKt {
    public static void appendElement(Appendable appendable, Object value, kotlin.jvm.functions.Function1 transform) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appendable, "<this>");

        if (transform != null) {
            // transform must return a CharSequence, or the cast throws ClassCastException.
            appendable.append((CharSequence) transform.invoke(value));
        } else {
            if (value == null) {
                // By the Appendable contract, a null CharSequence appends the text null.
                appendable.append((CharSequence) null);
                return;
            }
            if (value instanceof CharSequence) {
                appendable.append((CharSequence) value);
                return;
            }
            if (value instanceof Character) {
                appendable.append((Character) value);
                return;
            }
            appendable.append(String.valueOf(value));
        }
    }
}
