/*
 * Reports a check: success first, then result text and message.
 */
package callback;

public interface ServiceFormCheckCallback {
    void onResult(boolean success, String result, String message);
}
