/*
 * Static steps shared by the forms tests. grantPermissions answers the form's runtime-permission
 * requests as the system screen would, one at a time, until none is pending. localStage and
 * localFormCount each open the app's FieldServiceDatabase on the given context and close it before
 * returning. serverForm searches the stub backend's in-memory "forms" store directly and sends no
 * request.
 */
package forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import app.database.FieldServiceDatabase;
import testsupport.App;
import testsupport.Backend;

/** The forms tests' own steps: the permission screens the form asks through, local and server forms. */
final class FormsTestSupport {
    private FormsTestSupport() {
    }

    /**
     * Answers, as the user on the system's permission screen would, every permission request the
     * screen has open: each is granted and its result comes back through the activity-result path.
     */
    static void grantPermissions(Activity activity) {
        // peek leaves the entry queued, so a started activity that is not a permission request
        // stays queued for the test to check.
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        while (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            // The request is taken off the queue. Without this, the next peek would return the
            // same request and the loop would never end.
            shadowOf(activity).getNextStartedActivityForResult();
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Granting on the application makes later permission checks pass, and not just this
            // one result.
            shadowOf(activity.getApplication()).grantPermissions(names);
            // new int[names.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
            // every name is reported as granted.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            // Idling lets the activity act on the grant. That can start the next request, which
            // the loop then answers.
            App.idle();
            asked = shadowOf(activity).peekNextStartedActivityForResult();
        }
    }

    /** The stage (SubmitBehaviour) of the local form of a job, or -1 when the device holds none. */
    static int localStage(Context context, String jobNo) {
        FieldServiceDatabase database = new FieldServiceDatabase(context);
        Cursor cursor = database.getServiceFormByJobNo(jobNo);
        // When no row exists, moveToFirst fails and -1 is returned without touching a column.
        int stage = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("SubmitBehaviour")) : -1;
        cursor.close();
        database.close();
        return stage;
    }

    static int localFormCount(Context context) {
        FieldServiceDatabase database = new FieldServiceDatabase(context);
        int count = database.countServiceForms();
        database.close();
        return count;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> serverForm(String jobNo) {
        for (Object row : (List<Object>) Backend.store("forms")) {
            Map<String, String> form = (Map<String, String>) row;
            // Rows whose State is "5" are skipped, so the first row for the job in any other state
            // is returned, or null if there is none.
            if (jobNo.equals(form.get("JobServiceNo")) && !"5".equals(form.get("State"))) {
                return form;
            }
        }
        return null;
    }
}
