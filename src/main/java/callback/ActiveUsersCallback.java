/*
 * Returns users and success; UserInfo here is app.garranor's, not app.model's.
 */
package callback;

import app.garranor.UserInfo;

import java.util.ArrayList;

public interface ActiveUsersCallback {
    void onResult(ArrayList<UserInfo> users, boolean success);
}
