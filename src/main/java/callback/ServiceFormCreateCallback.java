/*
 * Returns created form data first, then success flag and message.
 */
package callback;

import app.core.ServiceFormData;

public interface ServiceFormCreateCallback {
    void onResult(ServiceFormData data, boolean success, String message);
}
