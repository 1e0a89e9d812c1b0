package callback;

import app.core.StringCounter;

public interface VersionCallback {
    void onResult(StringCounter version, String message, boolean success);
}
