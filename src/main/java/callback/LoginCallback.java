/*
 * Delivers the UserInfo plus result text, message and success flag.
 */
package callback;

import app.model.UserInfo;

public interface LoginCallback {
    void onResult(UserInfo user, String result, String message, boolean success);
}
