/*
 * Declares no methods, so it can only serve as a type.
 */
package callback;

public interface DataListener {
}
