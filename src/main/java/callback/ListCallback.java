/*
 * Delivers profile records; success and message come before the list.
 */
package callback;

import app.garranor.ProfileRecord;

import java.util.ArrayList;

public interface ListCallback {
    void onResult(boolean success, String message, ArrayList<ProfileRecord> list);
}
