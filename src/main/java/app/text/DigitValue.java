/*
 * Delegates to Character.digit; for example '7' in radix 8 gives 7, '9' gives -1.
 */
package app.text;

/** Value of a digit character in a radix, or -1 if it is not one. */
abstract class DigitValue {
    static int digit(char c, int radix) {
        return Character.digit(c, radix);
    }
}
