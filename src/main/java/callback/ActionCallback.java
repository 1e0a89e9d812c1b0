/*
 * Reports only whether an action succeeded, with no data or message.
 */
package callback;

public interface ActionCallback {
    void onComplete(boolean success);
}
