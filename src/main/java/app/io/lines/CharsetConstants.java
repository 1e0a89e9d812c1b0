/*
 * Keeps a single shared charset constant; the private constructor prevents instances.
 */
package app.io.lines;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The one charset LineReader decodes. */
final class CharsetConstants {
    static final Charset SUPPORTED_CHARSET = StandardCharsets.US_ASCII;

    private CharsetConstants() {
    }
}
