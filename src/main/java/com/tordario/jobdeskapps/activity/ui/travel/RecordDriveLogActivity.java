/*
 * Records one stage of a trip, chosen by the "recordtype" extra: 100 travel start, 200 work start,
 * 300 work stop, 400 travel stop. onCreate picks the title and the confirmation message for that
 * stage, and the camera menu item runs PhotoActivity, whose photo Glide turns into photoData
 * through RecordDriveLogImageTarget. Submitting validates the form and asks the inherited locator
 * for a location with that message. submitLog then stores the fix in the static lastLocation and
 * sends a PromoListing whose fields depend on the stage. onSubmitResult finishes with RESULT_CODE
 * only when the server accepts a new entry.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import java.util.Objects;

import app.location.PositionLocator;
import app.model.PromoListing;
import my.com.ne.jobdeskapps.R;
import app.request.DriverRequest;

public class RecordDriveLogActivity extends BaseActivity {

    EditText valueEdit, noteEdit;
    ImageView photoView;
    ActivityResultLauncher<Intent> photoLauncher;
    String code;

    Uri photoUri;
    String photoData = "";
    ProgressDialog progressDialog;
    /**
     * Static and public: cleared at the start of every submit attempt and set just before the
     * request is sent, so after a failed location fix it stays null.
     */
    public static Location lastLocation;

    /**
     * The switches in onCreate and submitLog use the same literal numbers, so these constants and
     * those cases must change together.
     */
    public static final Integer TRAVEL_START_TYPE = 100;
    public static final Integer WORK_START_TYPE = 200;
    public static final Integer WORK_STOP_TYPE = 300;
    public static final Integer TRAVEL_STOP_TYPE = 400;

    public static final Integer RESULT_CODE = 111;

    /**
     * Set true when a request is sent and back to false on either outcome in onSubmitResult.
     */
    boolean isSubmitting;
    /**
     * 0, the default when the extra is missing, matches no case: the title and message stay empty
     * and submitLog sends an empty param.
     */
    Integer recordType = 0;
    /**
     * Replaced in onCreate by the "worktype" extra, which must be present because onCreate calls
     * equals on it.
     */
    String workType = "";
    /**
     * Confirmation text chosen per stage in onCreate and shown when the location is requested.
     */
    String submitMessage = "";

    private void onSubmitClick(View view){
        validateAndConfirm();
    }

    private void onPhotoResult(ActivityResult result){
        // result code used by PhotoActivity when it returns a photo
        if (result.getResultCode() == 564){
            photoView.setVisibility(View.VISIBLE);
            // The returned intent must carry a "uri" string in its extras; requireNonNull throws
            // otherwise.
            Bundle extras = Objects.requireNonNull(result.getData()).getExtras();
            photoUri = Uri.parse(Objects.requireNonNull(extras).getString("uri"));
            Log.d("RecordDriveLog", photoUri.toString());
            // The bitmap load sets photoData only when it completes, while the second load just
            // displays the photo.
            Glide.with(this).asBitmap()
                    .load(photoUri).into(new RecordDriveLogImageTarget(RecordDriveLogActivity.this));
            Glide.with(getApplicationContext())
                    .load(photoUri)
                    .into(photoView);
        }
    }

    /**
     * On success the caller gets RESULT_CODE with a boolean "latitude" extra set to true. On
     * failure, or when the server refuses the stage (duplicate, e.g. already recorded), the form
     * stays open for another try.
     */
    private void onSubmitResult(boolean success, boolean duplicate, PromoListing result) {
        progressDialog.dismiss();
        if (success && !duplicate) {
            Intent confirm = new Intent();
            confirm.putExtra("latitude", true);
            setResult(RESULT_CODE, confirm);
            isSubmitting = false;
            finish();
        } else {
            isSubmitting = false;
            Toast.makeText(getApplicationContext(), R.string.error_submit_note, Toast.LENGTH_SHORT).show();
        }
    }

    private void submitLog(Location location) {
        isSubmitting = true;

        // Stored before the request is sent, so it holds the fix that was sent whatever the server
        // answers.
        RecordDriveLogActivity.lastLocation = location;
        progressDialog.setMessage(getString(R.string.submitting_log));
        progressDialog.show();
        DriverRequest request = new DriverRequest(getApplicationContext());
        PromoListing item = new PromoListing();
        // The stage's code is sent both inside the item and as updateDriver's first argument.
        item.setSku(code);
        item.setKeyword(noteEdit.getText().toString());

        // Stays empty when recordType matches no case, and is sent that way.
        String param = "";

        // Each record type writes the value and the fix into its own PromoListing fields and sends its own
        // param code. Values above 16777216 (2^24) lose precision as a float; for example,
        // 16777217 becomes 16777216.
        switch (recordType) {
            case 100:
                // Validation allowed digits only, so this parse does not fail; "12345" becomes
                // 12345.0f.
                item.setScale(Float.parseFloat(valueEdit.getText().toString()));
                item.setWeight(location.getLatitude());
                item.setVolume(location.getLongitude());
                param = "TS";
                break;
            case 200:
                item.setOpacity(Float.parseFloat(valueEdit.getText().toString()));
                item.setDiscount(location.getLatitude());
                item.setShipping(location.getLongitude());
                param = "WS";
                break;
            case 300:
                item.setSpacing(Float.parseFloat(valueEdit.getText().toString()));
                item.setLatitude(location.getLatitude());
                item.setLongitude(location.getLongitude());
                param = "WX";
                break;
            case 400:
                item.setPadding(Float.parseFloat(valueEdit.getText().toString()));
                item.setPriceMin(location.getLatitude());
                item.setPriceMax(location.getLongitude());
                param = "TX";
                break;
        }

        // The callback reports success, whether the server saw a duplicate, and the returned
        // listing; onSubmitResult decides from the first two.
        request.updateDriver(code, item, photoData, param, (success, duplicate, result)->this.onSubmitResult(success, duplicate, result));
    }

    private void validateAndConfirm(){
        Log.d("RecordDriveLog", "submitting Drive Log");
        // Reset so an attempt that never reaches submitLog leaves no earlier fix behind.
        RecordDriveLogActivity.lastLocation = null;
        if (valueEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_value_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Only digits pass, so "12.5" or "-3" show the numeric toast; the empty check comes first
        // because isDigitsOnly returns true for "".
        if (!TextUtils.isDigitsOnly(valueEdit.getText().toString())){
            Toast.makeText(getApplicationContext(), getString(R.string.add_note_value_must_numeric),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (noteEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_note_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // photoData stays empty until the image target has encoded a photo, which blocks the
        // submit.
        if (photoData.isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_photo_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("RecordDriveLog", "Confirmation for searching location");

        // A failed fix sends nothing and only shows a toast, leaving the form as it was.
        locator.requestLocation(getResources().getString(R.string.confirmation),
                submitMessage, false, new PositionLocator.LocationResultListener() {
                    @Override
                    public void onLocationResult(Location location, boolean isSuccess) {
                        Log.d("RecordDriveLog", "Location is found");
                        if (isSuccess) {
                            Log.d("RecordDriveLog", "testing location" + location.getLatitude() + ", " + location.getLongitude());
                            RecordDriveLogActivity.this.submitLog(location);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.error_location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_log);
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressDialog = new ProgressDialog(this);
        recordType = getIntent().getIntExtra("recordtype", 0);
        workType = getIntent().getStringExtra("worktype");
        code = getIntent().getStringExtra("code");
        // The layout is shared with the note screens; here its value label and unit are relabelled
        // for vehicle mileage in km.
        TextView mileage = findViewById(R.id.textView133);
        mileage.setText(R.string.label_vehicle_mileage);
        TextView tvUnit = findViewById(R.id.tvUnit);
        tvUnit.setText(R.string.label_vehicle_km);
        photoView = findViewById(R.id.ivPhoto);
        Button buttonSubmit = findViewById(R.id.btnAddNote);
        buttonSubmit.setText(R.string.submit);
        buttonSubmit.setOnClickListener((view) -> this.onSubmitClick(view));
        noteEdit = findViewById(R.id.etNote);
        valueEdit = findViewById(R.id.etValue);
        String title = "";
        // "serviceform" selects the service form title and any other value the planner title; the
        // result is inserted into the work stage titles and messages.
        String typeTitle = getString(workType.equals("serviceform")
                ? R.string.title_service_form : R.string.title_planner);
        Log.d("RecordDriveLog", "Type is: " + typeTitle);

        switch (recordType) {
            case 100:
                title = getString(R.string.title_record_travel_start);
                submitMessage = getResources().getString(R.string.record_msg_pl_travel_start);
                break;
            case 200:
                title = getString(R.string.title_record_work_start, typeTitle);
                submitMessage = getResources().getString(R.string.record_msg_start, typeTitle);
                break;
            case 300:
                title = getString(R.string.title_record_work_stop, typeTitle);
                submitMessage = getResources().getString(R.string.record_msg_start, typeTitle);
                break;
            case 400:
                title = getString(R.string.title_record_travel_stop);
                submitMessage = getResources().getString(R.string.record_msg_pl_travel_stop);
                break;
        }

        // Registered during onCreate, as registerForActivityResult requires, before the camera can
        // be launched from the menu.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)->this.onPhotoResult(result));

        // Empty when recordType matched no case.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        if (R.id.action_camera == item.getItemId()) {
            // The camera screen's result returns through onPhotoResult.
            photoLauncher.launch(new Intent(RecordDriveLogActivity.this, PhotoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
