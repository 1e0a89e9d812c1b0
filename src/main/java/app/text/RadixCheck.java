/*
 * Checks a radix against Character's own bounds before any parsing uses it.
 */
package app.text;

/** Rejects a radix outside 2..36. */
abstract class RadixCheck {
    static int check(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        // Returning the radix unchanged lets a call wrap an argument inline; 37 throws instead.
        return radix;
    }
}
