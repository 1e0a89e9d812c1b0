/*
 * Robolectric tests that drive the travel screens through their checks and location steps, then
 * assert on what the user sees: the latest toast, the latest dialog's title, whether the activity
 * is finishing, and which LocationManager listeners are still registered. Every test runs against
 * the Backend started in setUp and stopped in tearDown. Location flows follow a fixed order of
 * testsupport.App steps: gpsOn, grantRequested, then clickPositive on the confirmation dialog.
 * After that, a fix is delivered or the main looper is advanced past
 * BaseApplication.retryDelayMillis.
 */
package travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.answerLocation;
import static testsupport.App.clickPositive;
import static testsupport.App.deliverFix;
import static testsupport.App.field;
import static testsupport.App.gpsOn;
import static testsupport.App.grantRequested;
import static testsupport.App.idle;
import static testsupport.App.latestDialog;
import static testsupport.App.takePhoto;
import static testsupport.App.title;
import static travel.TravelSupport.awaitEncodedPhoto;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.tordario.jobdeskapps.activity.TravelActivity;
import com.tordario.jobdeskapps.activity.ui.travel.AddTravelNoteActivity;
import com.tordario.jobdeskapps.activity.ui.travel.RecordDriveLogActivity;
import com.tordario.jobdeskapps.process.background.LocationUpdaterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.BaseApplication;
import app.location.FallbackLocator;
import app.location.PositionLocator;
import my.com.ne.jobdeskapps.R;
import testsupport.Backend;

/** The travel screens' own refusals and error paths. */
@RunWith(RobolectricTestRunner.class)
public class TravelRulesTest {
    /**
     * The application context builds every Intent and resolves the expected messages from the
     * app's own string resources, so the assertions follow the resource text rather than fixed
     * copies.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Started before each test so that the screens' requests have a server to answer.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void noteIsRefusedWithoutNoteValueOrPhoto() {
        AddTravelNoteActivity add = Robolectric.buildActivity(AddTravelNoteActivity.class,
                new Intent(context, AddTravelNoteActivity.class).putExtra("code", "SF000010")).setup().get();
        // The three clicks pin the order of the checks: with everything empty the note message
        // comes first, adding a note exposes the value message, and adding a value exposes the
        // photo message.
        add.findViewById(R.id.btnAddNote).performClick();
        assertEquals(context.getString(R.string.add_note_note_is_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etNote)).setText("Parking");
        add.findViewById(R.id.btnAddNote).performClick();
        assertEquals(context.getString(R.string.add_note_value_is_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etValue)).setText("4");
        add.findViewById(R.id.btnAddNote).performClick();
        assertEquals(context.getString(R.string.add_note_photo_is_empty), ShadowToast.getTextOfLatestToast());
        // No permission was ever requested, which shows that the missing photo stops the submit
        // before any location request starts.
        assertEquals(null, shadowOf(add).getLastRequestedPermission());
    }

    @Test
    public void driveLogMileageMustBeDigitsOnly() {
        RecordDriveLogActivity record = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000011");
        ((EditText) record.findViewById(R.id.etValue)).setText("12.5");
        ((EditText) record.findViewById(R.id.etNote)).setText("Arrived");
        // "12.5" parses as a number yet is refused with the numeric message, so a mileage must be
        // plain digits, and the screen stays open.
        record.findViewById(R.id.btnAddNote).performClick();
        assertEquals(context.getString(R.string.add_note_value_must_numeric), ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
    }

    @Test
    public void stageAlreadyRecordedIsNotTakenAsSuccess() {
        RecordDriveLogActivity first = open(RecordDriveLogActivity.TRAVEL_START_TYPE, "SF000012");
        // The first travel-start record for SF000012 must succeed, which the screen shows by
        // finishing; waiting for that ensures the stage is stored before the second try.
        fillAndSubmit(first, 3.1, 101.6);
        Backend.idleUntil(first::isFinishing);

        RecordDriveLogActivity again = open(RecordDriveLogActivity.TRAVEL_START_TYPE, "SF000012");
        // Recording the same stage for the same code again must be reported as a failure and leave
        // the screen open, not closed as on success.
        fillAndSubmit(again, 3.2, 101.7);
        // The reply arrives asynchronously, so the test idles until the error_submit_note toast
        // appears instead of checking once.
        Backend.idleUntil(() -> context.getString(R.string.error_submit_note).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void noteLocationTimeoutTellsTheUserAndSendsNothing() {
        AddTravelNoteActivity add = Robolectric.buildActivity(AddTravelNoteActivity.class,
                new Intent(context, AddTravelNoteActivity.class).putExtra("code", "SF000013")).setup().get();
        ((EditText) add.findViewById(R.id.etNote)).setText("Parking");
        ((EditText) add.findViewById(R.id.etValue)).setText("4");
        takePhoto(add);
        // The photo is encoded asynchronously; clicking before photoData is filled would get the
        // photo-empty refusal instead of reaching the location step.
        awaitEncodedPhoto(add);
        add.findViewById(R.id.btnAddNote).performClick();
        gpsOn(add);
        grantRequested(add);
        clickPositive(latestDialog());
        // Advancing one millisecond past retryDelayMillis, with no fix delivered, lets the
        // locating timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApplication.retryDelayMillis + 1));
        // The timeout must show the "Location Not Found" dialog and the error_location toast and
        // keep the screen open.
        assertEquals("Location Not Found", title(latestDialog()));
        assertEquals(context.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void travelTabsCloseTheirSpinnersWhenTheServerIsDown() {
        // Stopping the server before the activity is built makes every tab's load fail.
        Backend.stop();
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class,
                new Intent(context, TravelActivity.class).putExtra("code", "SF000014")).setup().get();
        ViewPager pager = travel.findViewById(R.id.view_pager);
        // Switching to the third page and idling lets that page start its own load as well.
        pager.setCurrentItem(2);
        idle();
        SwipeRefreshLayout notes = travel.findViewById(R.id.srlnotes);
        // Passes only once both progress bars are no longer VISIBLE and the notes list has stopped
        // refreshing, that is, after every failed load has hidden its indicator.
        Backend.idleUntil(() -> travel.findViewById(R.id.ploadingbar).getVisibility() != android.view.View.VISIBLE
                && travel.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE
                && !notes.isRefreshing());
    }

    @Test
    public void serviceProviderRestartKeepsItsCallbackWhenPermissionIsGone() {
        Application app = (Application) context;
        // Permissions are granted and the network provider is enabled before the service starts,
        // so it has a provider it may listen on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // create followed by startCommand(0, 1) runs the service's start path once, with no flags
        // and start id 1.
        Robolectric.buildService(LocationUpdaterService.class).create().startCommand(0, 1);

        // Revoking fine location and then disabling the provider changes the conditions after the
        // service has started; idle runs whatever that change queued on the main looper.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        // After that change, no network listener may remain registered.
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void cancelledLocationRequestIgnoresALaterFix() {
        RecordDriveLogActivity screen = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000015");
        // The screen's private locator, fetched by field name, is driven directly instead of
        // through a button.
        PositionLocator locator = (PositionLocator) field(screen, "locator");
        LocationManager manager = gpsOn(screen);
        // Slot 0 receives the location and slot 1 the success flag; both stay null unless the
        // callback runs.
        Object[] result = new Object[2];
        locator.requestLocation("Confirmation", "Where am I?", true, (location, ok) -> {
            result[0] = location;
            result[1] = ok;
        });
        grantRequested(screen);
        clickPositive(latestDialog());
        ((ProgressDialog) field(locator, "progressDialog")).cancel();
        // The progress dialog is cancelled before any fix arrives, and idle processes that
        // cancellation before the fix is sent.
        idle();
        deliverFix(manager, 3.1, 101.6);
        // Boolean.FALSE rather than null proves the callback did run and reported failure with no
        // location. The GPS fix delivered after the cancel must not change that, and no GPS
        // listener may be left behind.
        assertEquals(Boolean.FALSE, result[1]);
        assertEquals(null, result[0]);
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void locationProgressShowsOnTheScreenThatAsked() {
        RecordDriveLogActivity first = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000016");
        // A second screen is opened after the first, so it is the newest activity; the progress
        // dialog must still belong to the first screen, whose locator asked.
        open(RecordDriveLogActivity.WORK_START_TYPE, "SF000017");
        PositionLocator locator = (PositionLocator) field(first, "locator");
        gpsOn(first);
        locator.requestLocation("Attendance", "Add Attendance?", false, (location, ok) -> { });
        grantRequested(first);
        clickPositive(latestDialog());
        ProgressDialog waiting = (ProgressDialog) field(locator, "progressDialog");
        assertTrue(waiting.isShowing());
        // The dialog's context wraps the activity, so its base context is compared with the screen
        // that made the request.
        assertEquals(first, ((ContextWrapper) waiting.getContext()).getBaseContext());
    }

    @Test
    public void locatingTimeoutClosesItsProgressDialog() {
        RecordDriveLogActivity screen = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000018");
        PositionLocator locator = (PositionLocator) field(screen, "locator");
        gpsOn(screen);
        // startLocating is called directly, with no confirmation dialog, so the progress dialog
        // appears right after permission is granted.
        locator.startLocating(screen);
        grantRequested(screen);
        // The progress dialog is kept in a variable before the timeout because latestDialog
        // afterwards returns the "Location Not Found" alert.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApplication.retryDelayMillis + 1));
        assertEquals("Location Not Found", title(latestDialog()));
        // The timeout must dismiss the progress dialog when it shows the alert.
        assertFalse(waiting.isShowing());
    }

    @Test
    public void fallbackLocatorDropsANetworkFixSoonAfterAGpsFix() {
        RecordDriveLogActivity screen = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000019");
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = gpsOn(screen);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> passed = new ArrayList<>();
        // The empty braces make an anonymous subclass of FallbackLocator.
        FallbackLocator locator = new FallbackLocator(screen, 1001, true) { };
        // The callback collects every location passed on, so passed counts how many fixes reached
        // the caller.
        locator.requestLocationUpdates(5, 0, (previous, previousTime, current, currentTime, status) -> passed.add(current));
        // The GPS fix arrives first and is passed on.
        deliverFix(manager, 3.1, 101.6);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(3.2);
        network.setLongitude(101.7);
        // A network fix follows shortly after, while GPS is now disabled.
        shadowOf(manager).simulateLocation(network);
        idle();
        // The network listener is still registered, so the network fix was delivered and dropped
        // by the locator rather than never sent; only the GPS fix reached passed.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertEquals(1, passed.size());
    }

    @Test
    public void settingsCheckWithoutPlayServicesReportsUnavailable() {
        RecordDriveLogActivity screen = open(RecordDriveLogActivity.WORK_START_TYPE, "SF000020");
        // The one-slot array lets the lambda record the status code it receives.
        int[] status = new int[1];
        ((PositionLocator) field(screen, "locator")).connect(screen, code -> status[0] = code);
        // The status is checked straight after connect without idling, so the callback must have
        // been called during connect; 243 is the status this test expects when Play Services is
        // absent.
        assertEquals(243, status[0]);
    }

    /**
     * Builds a RecordDriveLogActivity for a service form: recordtype carries one of the activity's
     * stage constants, and code names the form.
     */
    private RecordDriveLogActivity open(int recordType, String code) {
        return Robolectric.buildActivity(RecordDriveLogActivity.class,
                new Intent(context, RecordDriveLogActivity.class).putExtra("recordtype", recordType)
                        .putExtra("worktype", "serviceform").putExtra("code", code)).setup().get();
    }

    /**
     * Fills a plain-digit mileage and a note, adds a photo and waits for it to be encoded,
     * submits, then answers the location step with the given coordinates, so the submission passes
     * every local check.
     */
    private static void fillAndSubmit(RecordDriveLogActivity record, double lat, double lng) {
        ((EditText) record.findViewById(R.id.etValue)).setText("1500");
        ((EditText) record.findViewById(R.id.etNote)).setText("Leaving");
        takePhoto(record);
        awaitEncodedPhoto(record);
        record.findViewById(R.id.btnAddNote).performClick();
        answerLocation(record, lat, lng);
    }

    @Test
    public void noteValueThatIsNotANumberIsRefused() {
        AddTravelNoteActivity add = Robolectric.buildActivity(AddTravelNoteActivity.class,
                new Intent(context, AddTravelNoteActivity.class).putExtra("code", "SF000015")).setup().get();
        ((EditText) add.findViewById(R.id.etNote)).setText("Parking");
        ((EditText) add.findViewById(R.id.etValue)).setText(".");
        // A lone "." is refused with the same numeric message that the drive log gives for "12.5".
        add.findViewById(R.id.btnAddNote).performClick();
        assertEquals(context.getString(R.string.add_note_value_must_numeric), ShadowToast.getTextOfLatestToast());
    }
}
