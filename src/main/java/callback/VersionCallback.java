/*
 * Delivers VersionInfo with message and success; unset fields stay empty.
 */
package callback;

import app.core.VersionInfo;

public interface VersionCallback {
    void onResult(VersionInfo version, String message, boolean success);
}
