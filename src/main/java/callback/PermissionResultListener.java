/*
 * Matches the platform permission-result shape: request code, permissions, grant results.
 */
package callback;

public interface PermissionResultListener {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
