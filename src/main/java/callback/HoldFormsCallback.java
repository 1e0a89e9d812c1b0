/*
 * Delivers held service forms with a success flag and a message.
 */
package callback;

import app.core.ServiceFormData;

import java.util.ArrayList;

public interface HoldFormsCallback {
    void onResult(ArrayList<ServiceFormData> forms, boolean success, String message);
}
