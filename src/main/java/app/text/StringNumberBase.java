/*
 * Empty link between NumberBase and StringNumberKt in the class chain.
 */
package app.text;

abstract class StringNumberBase extends NumberBase {
}
