/*
 * Receives the user's exit choice; true means staying logged in.
 */
package callback;

public interface ExitCallback {
    void onExitChoice(boolean stayLoggedIn);
}
