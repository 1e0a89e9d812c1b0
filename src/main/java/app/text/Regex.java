/*
 * Wraps a compiled java.util.regex.Pattern and splits text around its matches. The String
 * constructor compiles the pattern and hands it to the Pattern constructor, which stores it. split
 * runs a Matcher over the input and cuts a piece between each pair of successive matches.
 */
package app.text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Regex implements Serializable {

    public static final Companion Companion = new Companion(null);

    private final Pattern nativePattern;

    public Regex(String pattern) {
        this(requirePattern(pattern));
    }

    private static Pattern requirePattern(String pattern) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pattern, "pattern");

        // An invalid expression makes Pattern.compile throw PatternSyntaxException.
        Pattern compiled = Pattern.compile(pattern);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compiled, "compile(pattern)");
        return compiled;
    }

    /**
     * A limit of 0 means no cap, and empty pieces, trailing ones included, are kept. Example:
     * "a,b,c" split on "," with limit 2 adds "a", reaches size 1 and stops, then adds "b,c"; limit
     * 0 gives a, b and c; "a," gives "a" and an empty string.
     */
    public final List split(CharSequence input, int limit) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(input, "input");

        StringOps.checkLimit(limit);

        Matcher matcher = this.nativePattern.matcher(input);
        if (limit == 1 || !matcher.find()) {
            return kotlin.collections.CollectionsKt.listOf(input.toString());
        }

        // The limit capped at 10, or 10 when uncapped, only sizes the list; it grows past that as
        // needed.
        ArrayList result = new ArrayList(limit > 0 ? kotlin.ranges.RangesKt.coerceAtMost(limit, 10) : 10);
        int lastStart = 0;
        do {
            result.add(input.subSequence(lastStart, matcher.start()).toString());
            lastStart = matcher.end();
            // A positive limit leaves room for the trailing piece
            if (limit >= 0 && result.size() == limit - 1) {
                break;
            }
        } while (matcher.find());

        result.add(input.subSequence(lastStart, input.length()).toString());
        return result;
    }

    @Override
    public String toString() {
        // Pattern.toString gives the source expression, so this returns the string that was
        // compiled.
        String pattern = this.nativePattern.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "nativePattern.toString()");
        return pattern;
    }

    public Regex(Pattern nativePattern) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativePattern, "nativePattern");
        this.nativePattern = nativePattern;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
