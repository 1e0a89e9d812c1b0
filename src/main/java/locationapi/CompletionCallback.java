/*
 * One no-argument hook a caller implements to hear that a location call ended.
 */
package locationapi;

/** Told once a location call has finished. */
public interface CompletionCallback {
    void onComplete();
}
