/*
 * Robolectric tests that drive the service form and its list and detail screens against the stub
 * backend, and check that each refusal or failure leaves the device database and the server store
 * as they were. Every test starts from App.freshStart and a TECH01 login in setUp, and tearDown
 * stops the backend so nothing carries into the next test. A test reaches a state through the
 * shared steps of FormsJobsTest, presses one control, lets the main looper run with idle or
 * Backend.idleUntil, and then reads the outcome in three places: the shown dialog or toast,
 * localStage or localFormCount on the device, and serverForm on the server.
 */
package forms;

import static forms.FormsJobsTest.createForm;
import static forms.FormsJobsTest.formAtStage;
import static forms.FormsJobsTest.inProgressList;
import static forms.FormsJobsTest.openNewForm;
import static forms.FormsJobsTest.rowText;
import static forms.FormsJobsTest.submitStage;
import static forms.FormsTestSupport.grantPermissions;
import static forms.FormsTestSupport.localFormCount;
import static forms.FormsTestSupport.localStage;
import static forms.FormsTestSupport.serverForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.field;
import static testsupport.App.gpsOn;
import static testsupport.App.idle;
import static testsupport.App.latestDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordario.jobdeskapps.activity.ServiceForm;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittedList;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittedDetail;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittingList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** The service form's own refusals: stage 2 fields, the photo before stage 3, travel overlap, delete with no tick. */
@RunWith(RobolectricTestRunner.class)
public class FormsRulesTest {

    @Before
    public void setUp() {
        // The fresh start runs before the login so that the login request goes to the stub backend
        // that this start brings up.
        App.freshStart();
        App.logIn("TECH01", "tech1");
    }

    @After
    public void tearDown() {
        // The backend is stopped after every test, including failed ones, so the next fresh start
        // never finds a server still running.
        Backend.stop();
    }

    @Test
    public void stageTwoNeedsSofNoAndForInternalRepairATargetUser() {
        ServiceForm form = formAtStage("JS0001", 2);
        Spinner status = form.findViewById(R.id.statusSpinner);
        // Index 1 is the status under which the form also demands a Usercode, as the second
        // refusal below shows.
        status.setSelection(1);
        // setSelection alone does not fire the listener here, so the test calls onItemSelected
        // itself to make the form react to the new status.
        status.getOnItemSelectedListener().onItemSelected(status, status.getSelectedView(), 1, 1);
        ((EditText) form.findViewById(R.id.etTargetUser)).setText("");

        // Both blank fields are listed in their fixed order, SOF No. before Usercode, each ending
        // in a newline.
        assertEquals("SOF No.\nUsercode\n", refusal(form));
        ((EditText) form.findViewById(R.id.etSOFNo)).setText("sof-1");
        // Once SOF No. holds text, only the Usercode line is left.
        assertEquals("Usercode\n", refusal(form));
        // The server row is still at state "2", so neither refusal sent anything.
        assertEquals("2", serverForm("JS0001").get("State"));

        ((EditText) form.findViewById(R.id.etTargetUser)).setText("tech02");
        // With both fields filled, the click passes the checks and the form's next step is a
        // runtime-permission request. The test grants nothing, so the submit goes no further.
        form.findViewById(R.id.bSubmitServiceForm).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(form).peekNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void stageThreeIsNotSentWithoutAnUploadedPhoto() {
        ServiceForm form = formAtStage("JS0001", 2);
        ((EditText) form.findViewById(R.id.etSOFNo)).setText("sof-1");
        // After this step the form stands at stage 3 on the device.
        submitStage(form, gpsOn(form), 2);

        form.findViewById(R.id.bSubmitServiceForm).performClick();
        // The second submit only goes on once its permission requests have been answered.
        grantPermissions(form);
        // The wait ends when the form shows its must-upload-images toast, which is the refusal
        // this test expects.
        Backend.idleUntil(() -> form.getString(R.string.must_upload_images).equals(ShadowToast.getTextOfLatestToast()));

        // The device and the server both stay at stage 3, so the stage-3 submit was never sent.
        assertEquals(3, localStage(form, "JS0001"));
        assertEquals("3", serverForm("JS0001").get("State"));
    }

    @Test
    public void travelStartWarnsOfAnotherJobAndNoSendsNothing() {
        ServiceForm form = openNewForm("JS0001");
        // JS0002 gets a form through the in-progress list while JS0001 is still new, so another
        // job is already under travel when JS0001 starts.
        createForm(inProgressList(), "JS0002");

        form.findViewById(R.id.bSubmitServiceForm).performClick();
        grantPermissions(form);
        AlertDialog warning = latestDialog();
        assertEquals(form.getString(R.string.notice_js_form_start, "JS0002"), shadowOf(warning).getMessage().toString());
        // Choosing the negative answer must cancel the start entirely.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(warning.isShowing());
        // The server row stays at "0" and the device stage stays at 0, so the No answer sent
        // nothing.
        assertEquals("0", serverForm("JS0001").get("State"));
        assertEquals(0, localStage(form, "JS0001"));
    }

    @Test
    public void deleteWithNothingTickedSendsNoRequest() {
        ServiceFormSubmittingList list = inProgressList();
        createForm(list, "JS0001");
        // The list is opened again so that it shows the row the form just created.
        list = inProgressList();
        ListView rows = list.findViewById(R.id.sfList);
        // The long-click goes straight through the listener with a view taken from the adapter.
        // Afterwards no row has been ticked before delete is chosen.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);

        shadowOf(list).clickMenuItem(R.id.action_delete_service_form);
        idle();

        // Any dialog the delete opened has closed again, the server still holds the form, and the
        // device still counts one, so no request went out.
        assertFalse(latestDialog().isShowing());
        assertNotNull(serverForm("JS0001"));
        assertEquals(1, localFormCount(list));
    }

    /** Presses submit at stage 2 and returns the missing fields the warning lists; nothing is asked or sent. */
    private static String refusal(ServiceForm form) {
        // The entry waiting before the click is kept so that assertSame can prove the click queued
        // no new activity, which means no permission was asked.
        Object opened = shadowOf(form).peekNextStartedActivityForResult();
        form.findViewById(R.id.bSubmitServiceForm).performClick();
        idle();
        assertSame(opened, shadowOf(form).peekNextStartedActivityForResult());
        String message = shadowOf(latestDialog()).getMessage().toString();
        // The dialog is dismissed so that a later call reads the next warning and not this one.
        latestDialog().dismiss();
        // The first line, the warning's heading, is cut off. For example, "heading\nSOF
        // No.\nUsercode\n" gives "SOF No.\nUsercode\n". With no newline at all, indexOf gives -1
        // and the whole message is returned.
        return message.substring(message.indexOf('\n') + 1);
    }

    @Test
    public void failedOnHoldReloadKeepsTheFormsOnTheDevice() {
        ServiceFormSubmittingList list = inProgressList();
        createForm(list, "JS0001");
        // Stopping the backend makes the reload below fail.
        Backend.stop();

        shadowOf(list).clickMenuItem(R.id.action_reload_submitting_serviceforms);
        // The screen's private progressDialog is read by reflection on each poll. Its closing
        // marks the end of the failed reload.
        Backend.idleUntil(() -> !((ProgressDialog) field(list, "progressDialog")).isShowing());

        // The failed on-hold reload must not clear the form from the device.
        assertEquals(1, localFormCount(list));
    }

    @Test
    public void submittedListShowsItsRowsAgainWhenTheUserComesBack() {
        ActivityController<ServiceFormSubmittedList> screen = Robolectric.buildActivity(ServiceFormSubmittedList.class).setup();
        ListView rows = screen.get().findViewById(R.id.listViewSubmitted);
        // setup runs the screen through create, start and resume, and its rows arrive from the
        // server later, so the test waits for the single row.
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 1);

        // This is the lifecycle path of leaving the screen and coming back to it, without a new
        // activity being created.
        screen.pause().stop().restart().resume();

        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("SF000001", rowText(rows, 0, R.id.jsnolistview));
    }

    @Test
    public void locationsOfAFormNotOnTheDeviceOpenNothing() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ServiceFormSubmittedDetail.class)
                .putExtra("serviceformno", "SF999999");
        ServiceFormSubmittedDetail detail = Robolectric.buildActivity(ServiceFormSubmittedDetail.class, open).setup().get();
        detail.findViewById(R.id.btn_departure_from_view).performClick();
        detail.findViewById(R.id.tvlinkreturnto).performClick();
        // Neither the departure link nor the return link asked for a permission, which is the
        // first step either would take to open a location.
        assertNull(shadowOf(detail).getLastRequestedPermission());
    }
}
