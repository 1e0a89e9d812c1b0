/*
 * Returns success first, then fetched form data and message.
 */
package callback;

import app.core.ServiceFormData;

public interface ServiceFormFetchCallback {
    void onResult(boolean success, ServiceFormData data, String message);
}
