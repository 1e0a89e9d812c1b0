package app.text;

/** Base of the string-to-number helpers; declares nothing itself. */
abstract class NumberBase {
}
