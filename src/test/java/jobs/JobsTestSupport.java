/*
 * Opens the JobDesk job list the way MyJob launches it and hands back its list view for
 * assertions. openJobDesk builds the activity with the category and title extras, then waits until
 * the loading dialog has closed before returning, so callers can read jobList without racing the
 * load.
 */
package jobs;

import android.content.Intent;
import android.widget.ListView;

import com.tordario.jobdeskapps.activity.JobDesk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** The jobs tests' own steps: a job list as MyJob opens it. */
final class JobsTestSupport {
    private JobsTestSupport() {
    }

    /** JobDesk with the extras MyJob passes; returns once its progress dialog has closed. */
    static JobDesk openJobDesk(String category, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDesk.class)
                .putExtra("category", category).putExtra("title", title);
        JobDesk desk = Robolectric.buildActivity(JobDesk.class, intent).setup().get();
        // A dialog must exist as well as be hidden, so a wait that begins before the dialog is
        // first shown does not end early.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
        App.idle();
        return desk;
    }

    static ListView jobList(JobDesk desk) {
        return (ListView) desk.findViewById(R.id.listView);
    }
}
