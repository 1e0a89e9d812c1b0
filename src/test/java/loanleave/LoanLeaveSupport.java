package loanleave;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.UserSession;
import app.model.UserInfo;
import app.request.ServerApi;
import testsupport.Backend;

/** Logs in the way Login does, and finds the dialogs the loan and leave screens show. */
final class LoanLeaveSupport {
    private LoanLeaveSupport() {
    }

    static void login(Context context, String userCode, String password) {
        // A device has an ANDROID_ID; the login request sends part of it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        final UserInfo[] user = new UserInfo[1];
        final String[] reply = new String[1];
        ServerApi.getInstance(context).fetchUserData(userCode, password, (info, message, description, success) -> {
            user[0] = info;
            reply[0] = message + " " + description;
        });
        Backend.idleUntil(() -> reply[0] != null);
        if (user[0] == null) {
            throw new AssertionError("login failed: " + reply[0]);
        }
        UserSession.getInstance(context).saveUserDetails(user[0]);
        UserSession.getInstance(context).setLoggedIn(true);
    }

    /** The newest showing AlertDialog that is not a progress dialog, or null. */
    static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
