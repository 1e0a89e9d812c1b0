/*
 * Turns nullable text into non-null strings; null becomes empty, and HTML is reduced to plain
 * text.
 */
package app.text;

import android.text.Html;

public class TextFormatter {

    public static String format(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static String formatHtml(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }
}
