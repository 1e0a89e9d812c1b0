/*
 * Runs each forms job, F1 to F8, against the stub backend as a logged-in TECH01. The jobs are
 * opening the lists, taking a job, walking a service form through stages 0 to 4, uploading and
 * deleting a photo, deleting an in-progress form, viewing a submitted form, and adding a vehicle
 * that routes stages through the drive log. The steps at the bottom chain together: inProgressList
 * waits for the list's first load, createForm takes a job through ServiceFormDialogs and returns
 * the ServiceForm intent, openNewForm builds that form, and submitStage presses the stage button,
 * grants permissions, confirms and delivers a GPS fix. Outcomes are checked both in the local
 * FieldServiceDatabase row (stage, HasVehicle) and in the stub's forms and files stores.
 */
package forms;

import static forms.FormsTestSupport.grantPermissions;
import static forms.FormsTestSupport.localFormCount;
import static forms.FormsTestSupport.localStage;
import static forms.FormsTestSupport.serverForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.clickPositive;
import static testsupport.App.deliverFix;
import static testsupport.App.gpsOn;
import static testsupport.App.idle;
import static testsupport.App.latestDialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tordario.jobdeskapps.activity.Loans;
import com.tordario.jobdeskapps.activity.PhotoViewer;
import com.tordario.jobdeskapps.activity.ServiceForm;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittedDetail;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittedList;
import com.tordario.jobdeskapps.activity.ServiceFormSubmittingList;
import com.tordario.jobdeskapps.activity.ServicesMenu;
import com.tordario.jobdeskapps.activity.ui.travel.RecordDriveLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import app.core.ServiceFormDialogs;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** One test per forms job F1-F8, each from the screen the app reaches it on, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class FormsJobsTest {

    @Before
    public void setUp() {
        App.freshStart();
        // createForm, submitStage and the other steps assume this TECH01 session.
        App.logIn("TECH01", "tech1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void f1_servicesMenuOpensSubmittedAndInProgressLists() {
        ServicesMenu menu = Robolectric.buildActivity(ServicesMenu.class).setup().get();

        menu.findViewById(R.id.bSubmitted).performClick();
        Intent submitted = shadowOf(menu).getNextStartedActivity();
        assertEquals(ServiceFormSubmittedList.class.getName(), submitted.getComponent().getClassName());
        // The Submitted button passes sfviewtype 0; the -1 default makes a missing extra fail the
        // check.
        assertEquals(0, submitted.getIntExtra("sfviewtype", -1));

        menu.findViewById(R.id.bSubmitting).performClick();
        assertEquals(ServiceFormSubmittingList.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void f2_createFormGivesOneLocalRowAndOpensIt() {
        ServiceFormSubmittingList list = inProgressList();

        Intent opened = createForm(list, "JS0001");

        assertEquals("JS0001", opened.getStringExtra("idno"));
        assertEquals(1, localFormCount(list));
        assertEquals(0, localStage(list, "JS0001"));
        assertEquals("0", serverForm("JS0001").get("State"));
        // The server row starts at State 0 and the local row at stage 0. No further activity was
        // started, because createForm already took the one it expected.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void f3_formWalksStagesZeroToFourAndIsSubmitted() {
        ServiceForm form = openNewForm("JS0001");
        LocationManager gps = gpsOn(form);

        submitStage(form, gps, 0);
        assertEquals(1, localStage(form, "JS0001"));
        // Stage 0 stores the delivered fix as TravelStartLocation in latitude,longitude form:
        // 3.139 and 101.6869 give "3.139,101.6869".
        assertEquals("3.139,101.6869", serverForm("JS0001").get("TravelStartLocation"));
        assertEquals(form.getString(R.string.service_start), submitText(form));
        // The test never types into this field, so the text comes from the job's data.
        assertEquals("Printer jams on every page", text(form, R.id.etServiceInformation));

        submitStage(form, gps, 1);
        ((EditText) form.findViewById(R.id.etSOFNo)).setText("sof-77");
        ((EditText) form.findViewById(R.id.etAction)).setText("Cleared the jam");
        // The SOF number was typed in lower case and reaches the server as SOF-77. StatusSelected
        // and WorkTypeCode are sent with values the test never chose.
        submitStage(form, gps, 2);
        Map<String, String> onServer = serverForm("JS0001");
        assertEquals("SOF-77", onServer.get("SOFNo"));
        assertEquals("I", onServer.get("StatusSelected"));
        assertEquals("01", onServer.get("WorkTypeCode"));
        assertEquals(3, localStage(form, "JS0001"));

        // A photo is taken before the stage 3 submit.
        takePhoto(form);
        submitStage(form, gps, 3);
        assertEquals(4, localStage(form, "JS0001"));

        // The final press is not a counted stage. After it is confirmed, the wait ends when
        // localStage reports -1 for JS0001, and the form returns to the in-progress list.
        form.findViewById(R.id.bSubmitServiceForm).performClick();
        grantPermissions(form);
        clickPositive(latestDialog());
        Backend.idleUntil(() -> localStage(form, "JS0001") == -1);
        assertEquals(ServiceFormSubmittingList.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        ServiceFormSubmittedList submitted = Robolectric.buildActivity(ServiceFormSubmittedList.class).setup().get();
        ListView rows = submitted.findViewById(R.id.listViewSubmitted);
        // Two rows appear: the stub's existing submitted form and this one, which is listed first.
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals(serverFormNo("JS0001"), rowText(rows, 0, R.id.jsnolistview));
    }

    @Test
    public void f4_photoIsUploadedShownInTheGridAndDeletedFromTheViewer() {
        ServiceForm form = formAtStage("JS0001", 2);

        takePhoto(form);
        GridView grid = form.findViewById(R.id.photoGrid);
        assertEquals(1, grid.getAdapter().getCount());
        String formNo = serverFormNo("JS0001");
        // Uploaded photos are named forms/ plus the server form number plus _1.jpg for the first
        // picture.
        assertTrue(serverFiles().containsKey("forms/" + formNo + "_1.jpg"));

        // The grid's listener is called directly with a rendered cell, since nothing is laid out
        // to click.
        grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent show = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), show.getComponent().getClassName());
        assertEquals(formNo + "_1.jpg", show.getStringExtra("name"));

        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, show).setup().get();
        // The deletePhoto view is hidden. Deletion goes through the action_delete_image menu item
        // and its confirm dialog, and the viewer finishes once the stub has dropped the file.
        assertEquals(View.GONE, viewer.findViewById(R.id.deletePhoto).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.action_delete_image);
        clickPositive(latestDialog());
        Backend.idleUntil(viewer::isFinishing);
        assertFalse(serverFiles().containsKey("forms/" + formNo + "_1.jpg"));
    }

    @Test
    public void f5_inProgressListSelectsAndDeletesAForm() {
        ServiceFormSubmittingList list = inProgressList();
        createForm(list, "JS0001");
        // A new list is built so its cursor includes the row createForm just added.
        list = inProgressList();
        ListView rows = list.findViewById(R.id.sfList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("JS0001", rowText(rows, 0, R.id.jsnolistview));

        View row = rows.getAdapter().getView(0, null, rows);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0);
        // After the long click, the row is rendered again so the chkSelect clicked is the one the
        // adapter now shows.
        row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.chkSelect).performClick();
        shadowOf(list).clickMenuItem(R.id.action_delete_service_form);
        clickPositive(latestDialog());

        // Deleting must remove the server form and the list row, and the line below checks no
        // local row remains.
        Backend.idleUntil(() -> serverForm("JS0001") == null && rows.getAdapter().getCount() == 0);
        assertEquals(0, localFormCount(list));
    }

    @Test
    public void f6_submittedListAndDetailShowTheServerFormsAndLeadToLoans() {
        ServiceFormSubmittedList submitted = Robolectric.buildActivity(ServiceFormSubmittedList.class).setup().get();
        ListView rows = submitted.findViewById(R.id.listViewSubmitted);
        // The adapter is null until the fetch returns, hence the null check.
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("SF000001", rowText(rows, 0, R.id.jsnolistview));

        // performItemClick goes through the list's item click listener, which opens the detail
        // with serviceformno.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent open = shadowOf(submitted).getNextStartedActivity();
        assertEquals("SF000001", open.getStringExtra("serviceformno"));

        ServiceFormSubmittedDetail detail = Robolectric.buildActivity(ServiceFormSubmittedDetail.class, open).setup().get();
        assertEquals("SOF-5001", text(detail, R.id.tvSOFNo));
        assertEquals("JS0003", text(detail, R.id.tvJobServiceNo));
        assertEquals("Yes", text(detail, R.id.tvProblemSolved));

        // The loan button hands the same form number on to Loans.
        detail.findViewById(R.id.bGoToLoan).performClick();
        Intent loans = shadowOf(detail).getNextStartedActivity();
        assertEquals(Loans.class.getName(), loans.getComponent().getClassName());
        assertEquals("SF000001", loans.getStringExtra("serviceformno"));
    }

    @Test
    public void f7_browseDialogFetchesFiltersAndTakesAJob() {
        ServiceFormSubmittingList list = inProgressList();
        shadowOf(list).clickMenuItem(R.id.action_add_new_serviceform);
        // The menu item fetches jobs before the browse dialog appears, so the wait is for a dialog
        // holding the expandable list.
        Backend.idleUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.expandableListView) != null);
        AlertDialog browse = latestDialog();
        ExpandableListView groups = browse.findViewById(R.id.expandableListView);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());

        ((SearchView) browse.findViewById(R.id.sView)).setQuery("ZZZ", false);
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
        ((SearchView) browse.findViewById(R.id.sView)).setQuery("js0001", false);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());

        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals("JS0001", ((TextView) child.findViewById(R.id.tvSubTitle_01)).getText().toString());
        // The permission is granted before Take, as createForm does, so pressing it leads to the
        // confirm dialog checked below.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((Button) child.findViewById(R.id.bTake)).performClick();
        idle();
        AlertDialog confirm = latestDialog();
        // The confirm is a separate dialog shown on top of the browse dialog.
        assertTrue(confirm != browse && confirm.isShowing());
        clickPositive(confirm);
        Backend.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("JS0001", shadowOf(list).getNextStartedActivity().getStringExtra("idno"));
    }

    @Test
    public void f8_vehicleIsAddedAndStagesGoThroughTheDriveLog() {
        ServiceForm form = openNewForm("JS0001");
        // The menu item loads the stub's vehicles into a RecyclerView inside the dialog's custom
        // frame.
        shadowOf(form).clickMenuItem(R.id.action_add_vehicle);
        idle();
        Backend.idleUntil(() -> latestDialog() != null && vehicleList(latestDialog()).getAdapter().getItemCount() == 1);
        RecyclerView vehicles = vehicleList(latestDialog());
        // The view holder is created and bound by hand so the row's texts can be read without a
        // layout pass.
        RecyclerView.ViewHolder row = vehicles.getAdapter().createViewHolder(vehicles, 0);
        ((RecyclerView.Adapter) vehicles.getAdapter()).bindViewHolder(row, 0);
        assertEquals("Service Van 1", ((TextView) row.itemView.findViewById(R.id.tvSearchItems)).getText().toString());
        assertEquals("WXY 1234", ((TextView) row.itemView.findViewById(R.id.textView53)).getText().toString());
        // Choosing a row closes the dialog and makes the app post a driver record to the stub. The
        // local HasVehicle column then becomes positive.
        row.itemView.performClick();
        assertFalse(latestDialog().isShowing());
        Backend.idleUntil(() -> !((List<?>) Backend.store("drivers")).isEmpty());
        Backend.idleUntil(() -> vehicleOf(form) > 0);

        form.findViewById(R.id.bSubmitServiceForm).performClick();
        grantPermissions(form);
        // With a vehicle set, the stage button opens RecordDriveLogActivity for a result instead
        // of asking for a fix. It passes recordtype 100 and the server form number as code.
        ShadowActivity.IntentForResult driveLog = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(RecordDriveLogActivity.class.getName(), driveLog.intent.getComponent().getClassName());
        assertEquals(100, driveLog.intent.getIntExtra("recordtype", 0));
        assertEquals(serverFormNo("JS0001"), driveLog.intent.getStringExtra("code"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.2);
        fix.setLongitude(101.7);
        // The location travels through the static lastLocation, not the empty result intent, so it
        // must be set before the result is delivered; 3.2 and 101.7 then appear on the server as
        // "3.2,101.7".
        RecordDriveLogActivity.lastLocation = fix;
        shadowOf(form).receiveResult(driveLog.intent, RecordDriveLogActivity.RESULT_CODE, new Intent());
        Backend.idleUntil(() -> localStage(form, "JS0001") == 1);
        assertEquals("3.2,101.7", serverForm("JS0001").get("TravelStartLocation"));
        // The server's DriverId equals the local HasVehicle value.
        assertEquals(String.valueOf(vehicleOf(form)), serverForm("JS0001").get("DriverId"));
    }

    // ---- steps ----

    static ServiceFormSubmittingList inProgressList() {
        ServiceFormSubmittingList list = Robolectric.buildActivity(ServiceFormSubmittingList.class).setup().get();
        idle();
        // Waits for the session's isSfFirstTime flag to clear so the list's first-time load does
        // not overlap later steps. reloadCursor then picks up local rows added since the list was
        // built.
        Backend.idleUntil(() -> !app.core.UserSession.getInstance(list).isSfFirstTime());
        list.reloadCursor();
        return list;
    }

    /** F2 as the browse dialog's Take starts it: permission, confirm, server, local row, ServiceForm. */
    static Intent createForm(ServiceFormSubmittingList list, String jobNo) {
        // With READ_PHONE_STATE granted, startServiceFormWithPermission goes on to the confirm
        // dialog that the next click accepts.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new ServiceFormDialogs(list).startServiceFormWithPermission(jobNo);
        idle();
        clickPositive(latestDialog());
        // peek leaves the intent queued so the next line can take it and check its target.
        Backend.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceForm.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    static ServiceForm openNewForm(String jobNo) {
        Intent opened = createForm(inProgressList(), jobNo);
        ServiceForm form = Robolectric.buildActivity(ServiceForm.class, opened).setup().get();
        idle();
        // The job number field fills once the form has loaded, and the form is returned only then.
        Backend.idleUntil(() -> !((TextView) form.findViewById(R.id.etJobServiceNo)).getText().toString().isEmpty());
        return form;
    }

    static ServiceForm formAtStage(String jobNo, int stage) {
        ServiceForm form = openNewForm(jobNo);
        LocationManager gps = gpsOn(form);
        // Submits stages 0 up to stage minus one, so formAtStage(jobNo, 2) submits 0 and 1 and
        // leaves the form at stage 2.
        for (int i = 0; i < stage; i++) {
            submitStage(form, gps, i);
        }
        return form;
    }

    /** Presses the stage button, grants the phone and location permissions, confirms and gives a fix. */
    static void submitStage(ServiceForm form, LocationManager gps, int stage) {
        form.findViewById(R.id.bSubmitServiceForm).performClick();
        grantPermissions(form);
        AlertDialog ask = latestDialog();
        // Not every press raises a Yes confirmation, so a dialog is clicked only when one is
        // showing with Yes on its positive button. An earlier, dismissed dialog is skipped.
        if (ask != null && ask.isShowing() && "Yes".contentEquals(ask.getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
            clickPositive(ask);
        }
        deliverFix(gps, 3.139, 101.6869);
        // Each submit raises the local stage by one, so reaching stage + 1 marks it done. This
        // step only follows JS0001.
        Backend.idleUntil(() -> localStage(form, "JS0001") == stage + 1);
    }

    /** Camera menu -> PhotoActivity, which answers 564 with the picture's uri -> upload -> grid. */
    static void takePhoto(ServiceForm form) {
        App.takePhoto(form);
        GridView grid = form.findViewById(R.id.photoGrid);
        // Waits for exactly one photo in the grid, so this step suits a form that has none yet.
        Backend.idleUntil(() -> grid.getAdapter().getCount() == 1);
    }

    static String submitText(ServiceForm form) {
        return ((Button) form.findViewById(R.id.bSubmitServiceForm)).getText().toString();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> serverFiles() {
        return (Map<String, byte[]>) Backend.store("files");
    }

    static String serverFormNo(String jobNo) {
        for (Object row : (List<?>) Backend.store("forms")) {
            Map<?, ?> form = (Map<?, ?>) row;
            if (jobNo.equals(form.get("JobServiceNo"))) {
                return (String) form.get("ServiceFormNo");
            }
        }
        // Returns null when the stub holds no form for the job.
        return null;
    }

    static RecyclerView vehicleList(AlertDialog dialog) {
        // The RecyclerView is the first child of the dialog's custom frame.
        return (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    static int vehicleOf(ServiceForm form) {
        android.database.Cursor row = new app.database.FieldServiceDatabase(form).getServiceFormByJobNo("JS0001");
        // Returns -1 when no local row exists; otherwise it returns the HasVehicle column, which
        // f8 waits to turn positive.
        int vehicle = row.moveToFirst() ? row.getInt(row.getColumnIndex("HasVehicle")) : -1;
        row.close();
        return vehicle;
    }
}
