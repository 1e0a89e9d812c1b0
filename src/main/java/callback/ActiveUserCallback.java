/*
 * Passes back the code of one chosen user as a string.
 */
package callback;

public interface ActiveUserCallback {
    void onUserSelected(String userCode);
}
