/*
 * Returns a file name and whether producing it succeeded.
 */
package callback;

public interface FileNameCallback {
    void onResult(String fileName, boolean success);
}
