/*
 * Receives grant flags for permissions as one boolean array.
 */
package callback;

public interface PermissionCallback {
    void onPermissionResult(boolean[] granted);
}
