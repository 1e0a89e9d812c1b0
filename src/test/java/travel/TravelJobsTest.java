/*
 * End-to-end tests of the travel screens: the travel record with its pages, drive log entries and
 * notes, recording a travel start, vehicle photos, the position locator and the background
 * location service. Each test gets a fresh stub from Backend.start and stops it afterwards. Data
 * is set up through the app's own request classes, such as linking the seeded van to a form,
 * before the screen under test is built from an intent carrying the form code. Asynchronous
 * answers are awaited through Backend.idleUntil on a visible result, and screens that need a photo
 * or a location are driven with App's helpers.
 */
package travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.answerLocation;
import static testsupport.App.clickPositive;
import static testsupport.App.field;
import static testsupport.App.gpsOn;
import static testsupport.App.grantRequested;
import static testsupport.App.idle;
import static testsupport.App.latestDialog;
import static testsupport.App.message;
import static testsupport.App.takePhoto;
import static travel.TravelSupport.awaitEncodedPhoto;
import static travel.TravelSupport.driveLog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.tordario.jobdeskapps.activity.MapsActivity;
import com.tordario.jobdeskapps.activity.TravelActivity;
import com.tordario.jobdeskapps.activity.VehiclePhoto;
import com.tordario.jobdeskapps.activity.ui.travel.AddTravelNoteActivity;
import com.tordario.jobdeskapps.activity.ui.travel.RecordDriveLogActivity;
import com.tordario.jobdeskapps.activity.ui.travel.ViewDriveLogActivity;
import com.tordario.jobdeskapps.activity.ui.travel.ViewTravelNoteActivity;
import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;
import com.tordario.jobdeskapps.process.background.LocationUpdaterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.location.PositionLocator;
import app.model.PromoListing;
import app.request.DriverRequest;
import my.com.ne.jobdeskapps.R;
import stubserver.StubServer;
import testsupport.App;
import testsupport.Backend;

/** One test per travel job T1-T5, T7, T8 (T6 is in CameraJobTest), against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {
    /**
     * The application context, used both to build intents and to create request objects outside
     * any screen.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The running stub, kept so expected URLs of stored files can be built from its port.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void t1_travelRecordShowsVehicleAndRecordedStageAndNotes() {
        String code = "SF000002";
        // Links the seeded van to this form first; the plate awaited below comes from that link.
        linkVan(code);
        // The scale, weight and volume setters carry the mileage, latitude and longitude, as the
        // detail extras checked below show.
        PromoListing stage = new PromoListing();
        stage.setScale(1200f);
        stage.setWeight(3.139);
        stage.setVolume(101.6869);
        stage.setKeyword("Leaving office");
        boolean[] recorded = new boolean[1];
        // The callback's first flag reports that the stage was stored, and it is awaited before
        // the screen is built.
        new DriverRequest(context).updateDriver(code, stage, "", "TS", (ok, dup, item) -> recorded[0] = ok);
        Backend.idleUntil(() -> recorded[0]);

        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class,
                new Intent(context, TravelActivity.class).putExtra("code", code)).setup().get();
        ViewPager pager = travel.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Notes", pager.getAdapter().getPageTitle(1));
        TextView plate = travel.findViewById(R.id.tv_vehicle_plate);
        // The plate is filled in after setup, so the test waits for the text rather than reading
        // it at once.
        Backend.idleUntil(() -> "WXY 1234".equals(plate.getText().toString()));

        RecyclerView rows = travel.findViewById(R.id.rvTravelStatusList);
        // Rows appear only after the list is fetched and laid out, so a child is awaited before
        // position 0 is read.
        Backend.idleUntil(() -> rows.getChildCount() > 0);
        View travelStart = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Travel Start", ((TextView) travelStart.findViewById(R.id.tvLogState)).getText().toString());
        assertFalse(((TextView) travelStart.findViewById(R.id.tvTime)).getText().toString().isEmpty());

        // Clicking the row opens the drive log detail, whose extras carry the latitude and mileage
        // recorded above.
        travelStart.performClick();
        Intent detail = shadowOf(travel).getNextStartedActivity();
        assertEquals(ViewDriveLogActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3.139, detail.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(1200f, detail.getFloatExtra("value", 0), 0f);
    }

    @Test
    public void t2_driveLogEntryShowsReadOnlyAndItsPhotoOpensInViewer() {
        // The photo URL points at the stub's file storage on the port of this test's server.
        String url = "http://127.0.0.1:" + server.port() + "/storage/drivers/1_travel_start.jpeg";
        Intent open = new Intent(context, ViewDriveLogActivity.class)
                .putExtra("code", "SF000002").putExtra("value", 1200f).putExtra("note", "Leaving office")
                .putExtra("imageurl", url).putExtra("latitude", 3.139).putExtra("longitude", 101.6869)
                .putExtra("state", "Travel Start");
        ViewDriveLogActivity view = Robolectric.buildActivity(ViewDriveLogActivity.class, open).setup().get();

        assertEquals("1200.0", ((EditText) view.findViewById(R.id.etValue)).getText().toString());
        assertEquals("Leaving office", ((EditText) view.findViewById(R.id.etNote)).getText().toString());
        // Opened with these extras, the screen is read-only, so its add button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btnAddNote).getVisibility());
        assertEquals("Travel Start", view.getSupportActionBar().getTitle());

        view.findViewById(R.id.ivPhoto).performClick();
        Intent toViewer = shadowOf(view).getNextStartedActivity();
        // The photo URL is passed on unchanged to the viewer as a Uri extra.
        assertEquals(Uri.parse(url), toViewer.getParcelableExtra("imageUri"));
        VehiclePhotoViewer viewer = Robolectric.buildActivity(VehiclePhotoViewer.class, toViewer).setup().get();
        assertEquals("Photo Note", viewer.getTitle().toString());
        assertNotNull(viewer.findViewById(R.id.imgPhotoBox));
    }

    @Test
    public void t3_addedNoteWithPhotoAndLocationIsListed() {
        String code = "SF000003";
        AddTravelNoteActivity add = Robolectric.buildActivity(AddTravelNoteActivity.class,
                new Intent(context, AddTravelNoteActivity.class).putExtra("code", code)).setup().get();
        ((EditText) add.findViewById(R.id.etNote)).setText("Toll Jalan Duta");
        ((EditText) add.findViewById(R.id.etValue)).setText("12.5");
        // The photo is taken and then awaited before the add button is pressed; the button then
        // asks for a location.
        takePhoto(add);
        awaitEncodedPhoto(add);

        add.findViewById(R.id.btnAddNote).performClick();
        // answerLocation grants, confirms and delivers this fix; the screen then sends the note
        // and finishes with result 90.
        answerLocation(add, 3.15, 101.71);
        Backend.idleUntil(add::isFinishing);
        assertEquals(90, shadowOf(add).getResultCode());
        // The static cached note still holds the sent note after the screen has finished.
        assertEquals("Toll Jalan Duta", AddTravelNoteActivity.getCachedNote().getCampaignName());

        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class,
                new Intent(context, TravelActivity.class).putExtra("code", code)).setup().get();
        ((ViewPager) travel.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView notes = travel.findViewById(R.id.rvNoteList);
        Backend.idleUntil(() -> notes.getChildCount() == 1);
        View row = notes.getChildAt(0);
        assertEquals("Toll Jalan Duta", ((TextView) row.findViewById(R.id.tvNote)).getText().toString());
        // The typed 12.5 is shown back with an RM prefix and no added decimals.
        assertEquals("RM 12.5", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());

        row.performClick();
        Intent toNote = shadowOf(travel).getNextStartedActivity();
        ViewTravelNoteActivity note = Robolectric.buildActivity(ViewTravelNoteActivity.class, toNote).setup().get();
        assertEquals("12.5", ((EditText) note.findViewById(R.id.etValue)).getText().toString());
        // photoUri is a private field, so it is read by reflection; it must point into the stub's
        // notes storage.
        assertEquals(Uri.parse("http://127.0.0.1:" + server.port() + "/storage/notes/1.jpg"), field(note, "photoUri"));
    }

    @Test
    public void t4_recordedTravelStartSendsMileagePhotoAndFix() {
        String code = "SF000004";
        Intent open = new Intent(context, RecordDriveLogActivity.class)
                .putExtra("recordtype", RecordDriveLogActivity.TRAVEL_START_TYPE)
                .putExtra("worktype", "serviceform").putExtra("code", code);
        RecordDriveLogActivity record = Robolectric.buildActivity(RecordDriveLogActivity.class, open).setup().get();
        assertEquals("Record Travel Start", record.getSupportActionBar().getTitle());
        ((EditText) record.findViewById(R.id.etValue)).setText("1200");
        ((EditText) record.findViewById(R.id.etNote)).setText("Leaving office");
        takePhoto(record);
        awaitEncodedPhoto(record);

        record.findViewById(R.id.btnAddNote).performClick();
        answerLocation(record, 3.139, 101.6869);
        Backend.idleUntil(record::isFinishing);
        // Result 111 and the static lastLocation show the recording finished with the delivered
        // fix.
        assertEquals(111, shadowOf(record).getResultCode());
        assertEquals(3.139, RecordDriveLogActivity.lastLocation.getLatitude(), 1e-9);

        // driveLog reads back what the stub stored for the form; the same setters as in t1 hold
        // the mileage, latitude and longitude, getCondition the note and getWarranty the photo's
        // file name.
        PromoListing log = driveLog(context, code);
        assertFalse(log.getOrigin().isEmpty());
        assertEquals(1200f, log.getScale(), 0f);
        assertEquals("Leaving office", log.getCondition());
        assertEquals(3.139, log.getWeight(), 1e-9);
        assertEquals(101.6869, log.getVolume(), 1e-9);
        assertTrue(log.getWarranty().endsWith(".jpeg"));
    }

    @Test
    public void t5_vehiclePhotoShowsDetailsAndAddsAPhoto() {
        String code = "SF000005";
        linkVan(code);
        VehiclePhoto screen = Robolectric.buildActivity(VehiclePhoto.class,
                new Intent(context, VehiclePhoto.class).putExtra("code", code)).setup().get();
        TextView brand = screen.findViewById(R.id.tv_vehicle_brand);
        // The vehicle details arrive after setup, so the brand text is awaited before the other
        // fields are read.
        Backend.idleUntil(() -> "Toyota".equals(brand.getText().toString()));
        assertEquals("Van 2500", ((TextView) screen.findViewById(R.id.tv_vehicle_type)).getText().toString());
        assertEquals("Service Van 1", ((TextView) screen.findViewById(R.id.tv_vehicle_name)).getText().toString());
        GridView grid = screen.findViewById(R.id.photoPlannerGrid);
        assertEquals(0, grid.getAdapter().getCount());

        screen.findViewById(R.id.fabAddPhoto).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answers the camera intent with code 564 and a new photo, as PhotoActivity would; once
        // the screen has handled it, the grid shows the stored file under the stub's drivers
        // storage.
        shadowOf(screen).receiveResult(camera, 564,
                new Intent().putExtra("uri", App.photo(screen).toString()));
        Backend.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(((gallery.PhotoItem) grid.getAdapter().getItem(0)).getImageUri().toString()
                .startsWith("http://127.0.0.1:" + server.port() + "/storage/drivers/"));
    }

    @Test
    public void t7_shownLocationAndCancelledRequestReportNoFix() {
        AddTravelNoteActivity screen = Robolectric.buildActivity(AddTravelNoteActivity.class,
                new Intent(context, AddTravelNoteActivity.class).putExtra("code", "SF000006")).setup().get();
        // The screen's locator is taken from a private field so the test can drive it directly.
        PositionLocator locator = (PositionLocator) field(screen, "locator");
        gpsOn(screen);

        Location shown = new Location(LocationManager.GPS_PROVIDER);
        shown.setLatitude(5.414);
        shown.setLongitude(100.329);
        // showLocation asks for permission first; once granted, it shows the coordinates as "lat,
        // lng" in a dialog.
        locator.showLocation(shown);
        grantRequested(screen);
        assertEquals("5.414, 100.329", message(latestDialog()));

        Object[] result = new Object[2];
        // requestLocation asks for permission and then confirms with a dialog; after Yes, a
        // progress dialog waits for a fix.
        locator.requestLocation("Confirmation", "Where am I?", true, (location, ok) -> {
            result[0] = location;
            result[1] = ok;
        });
        grantRequested(screen);
        clickPositive(latestDialog());
        android.app.ProgressDialog waiting = (android.app.ProgressDialog) field(locator, "progressDialog");
        assertTrue(waiting.isShowing());
        // Cancelling the wait before any fix arrives makes the callback report null and false, and
        // shows the cancel toast.
        waiting.cancel();
        idle();
        assertEquals(Boolean.FALSE, result[1]);
        assertEquals(null, result[0]);
        assertEquals(context.getString(R.string.posloc_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void t8_startedLocationServiceListensOnTheNetworkProvider() {
        // Permissions are granted on the application before the service starts.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // onStartCommand gets flags 0 and start id 1; afterwards exactly one listener must be
        // registered on the network provider.
        Robolectric.buildService(LocationUpdaterService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class,
                new Intent(context, MapsActivity.class).putExtra("lat", 3.139).putExtra("long", 101.6869)).setup().get();
        // The map screen builds with the given coordinates and holds its map fragment.
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    /** The form's drive log with the seeded van, as the vehicle dialog of the service form links it. */
    private void linkVan(String code) {
        boolean[] linked = new boolean[1];
        // Sends TECH01, "1" and the form code through addDriver and waits for the success flag; a
        // failed link never sets it, so the wait ends in the ten-second failure.
        new DriverRequest(context).addDriver("TECH01", "1", code, (ok, error, id) -> linked[0] = ok);
        Backend.idleUntil(() -> linked[0]);
    }
}
