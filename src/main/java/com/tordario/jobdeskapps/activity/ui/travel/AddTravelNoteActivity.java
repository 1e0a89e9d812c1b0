/*
 * Collects a travel note made of text, a numeric value and a camera photo, and sends it with the
 * device's current coordinates. The camera menu item launches PhotoActivity, and the photo URI it
 * returns is loaded by Glide twice: once into photoView for display and once as a bitmap that
 * AddTravelNoteImageTarget encodes into the shared photoData field. Submitting validates the form,
 * asks the inherited locator for a location, then sends the note through DriverNoteRequest. A
 * successful reply is kept in a static cache that getCachedNote returns. The caller then receives
 * SUBMIT_RESULT_CODE, the activity finishes and the local photo file is deleted.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import java.io.File;
import java.util.Objects;

import app.location.PositionLocator;
import app.model.CampaignStats;
import my.com.ne.jobdeskapps.R;
import app.request.DriverNoteRequest;

public class AddTravelNoteActivity extends BaseActivity {

    /**
     * Result code handed to the caller only after the server accepts the note.
     */
    public static final Integer SUBMIT_RESULT_CODE = 90;
    EditText valueEdit, noteEdit;
    Button addNoteButton;
    ImageView photoView;
    ActivityResultLauncher<Intent> photoLauncher;
    /**
     * Read from the "driver_id" extra, 0 when absent.
     */
    Integer driverId;
    /**
     * Read from the "code" extra and sent as the first argument of every note request.
     */
    String code;

    Uri photoUri;
    /**
     * Encoded photo written by AddTravelNoteImageTarget once Glide finishes decoding; an empty
     * string means no photo yet and blocks the submit.
     */
    String photoData;
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this activity and is shared by every instance; it holds the latest
     * successful reply and is null until the first one.
     */
    private static CampaignStats cachedNote;

    /**
     * Checks run in the order note, value, photo. The first empty one, or a value that is not a
     * number, shows its toast and stops the submit.
     */
    private void validateAndConfirm(){
        if (noteEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_note_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (valueEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_value_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The parse only checks the text, and submitNote parses it again; for example "12.5"
        // passes while "12,5" or "abc" shows the numeric toast.
        try {
            Double.valueOf(valueEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), R.string.add_note_value_must_numeric,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoData.isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.add_note_photo_is_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing is sent unless a location fix succeeds; a failed fix only shows a toast and
        // leaves the form filled for another try.
        locator.requestLocation(getResources().getString(R.string.confirmation),
                getResources().getString(R.string.record_msg_pl_travel_start), false, new PositionLocator.LocationResultListener() {
                    @Override
                    public void onLocationResult(Location location, boolean isSuccess) {
                        if (isSuccess) {
                            submitNote(location.getLatitude(), location.getLongitude());
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.error_location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Callers never get null from here: before any successful submit they get a fresh empty
     * CampaignStats.
     */
    public static CampaignStats getCachedNote() {
        if (cachedNote != null) {
            return cachedNote;
        }
        return new CampaignStats();
    }

    private void onPhotoResult(ActivityResult result){
        // result code used by PhotoActivity when it returns a photo
        if (result.getResultCode() == 564){
            photoView.setVisibility(View.VISIBLE);
            // Both requireNonNull calls throw if the returned intent or its extras are missing, so
            // the camera screen must put the photo's "uri" string in the extras.
            Bundle extras = Objects.requireNonNull(result.getData()).getExtras();
            photoUri = Uri.parse(Objects.requireNonNull(extras).getString("uri"));
            Log.d("AddTravelLog", photoUri.toString());
            // The bitmap load fills photoData asynchronously through the target when it completes,
            // not on this line, while the second load only displays the photo.
            Glide.with(this).asBitmap()
                    .load(photoUri).into(new AddTravelNoteImageTarget(AddTravelNoteActivity.this));
            Glide.with(getApplicationContext())
                    .load(photoUri)
                    .into(photoView);
        }
    }

    private void onSubmitClick(View view){
        validateAndConfirm();
    }

    private void onPhotoClick(View view){
        // photoUri is null until a photo has been returned, and is passed to the viewer as it is.
        Intent intent = new Intent(getApplicationContext(), VehiclePhotoViewer.class);

        intent.putExtra("name", "Photo Add Note")
                .putExtra("imageUri", photoUri)
                .putExtra("imageName", "AddNote");

        startActivity(intent);
    }

    private void onSubmitResult(boolean success, CampaignStats result, String error){
        // The dialog shown by submitNote is dismissed on every reply; a failed reply returns with
        // the form still open and no message.
        progressDialog.dismiss();
        if (!success){
            return;
        }

        Toast.makeText(getApplicationContext(), R.string.submit_success, Toast.LENGTH_SHORT).show();

        AddTravelNoteActivity.setCachedNote(result);

        setResult(SUBMIT_RESULT_CODE);
        finish();

        // finish() does not end this method, so the local file named by photoUri's path is still
        // deleted after the result is set, and the log records whether the delete worked.
        File fdelete = new File(photoUri.getPath());
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                Log.d("AddTravelLog","File " + photoUri.toString() + " has been deleted");
            } else {
                Log.d("AddTravelLog","File " + photoUri.toString() + " failed to delete");
            }

        }
    }

    private static void setCachedNote(CampaignStats note){
        cachedNote = note;
    }

    private void submitNote(Double latitude, Double longitude){
        DriverNoteRequest request = new DriverNoteRequest(AddTravelNoteActivity.this);
        // The value is parsed again as a Double, which validation already proved possible; the
        // reply goes to onSubmitResult, which dismisses this dialog.
        progressDialog.show();
        request.addNote(code, noteEdit.getText().toString(), Double.valueOf(valueEdit.getText().toString()),
                "P", photoData, latitude, longitude, ".jpg",
                (success, result, error) -> AddTravelNoteActivity.this.onSubmitResult(success, result, error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_log);
        addNoteButton = findViewById(R.id.btnAddNote);
        valueEdit = findViewById(R.id.etValue);
        noteEdit = findViewById(R.id.etNote);
        photoView = findViewById(R.id.ivPhoto);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.adding_note));
        // Starting with an empty string lets validateAndConfirm call isEmpty before any photo
        // exists.
        photoData = "";
        Intent intent = getIntent();
        driverId = intent.getIntExtra("driver_id", 0);
        code = intent.getStringExtra("code");

        // Registered in onCreate because registerForActivityResult must be called before the
        // activity is started.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)->this.onPhotoResult(result));

        addNoteButton.setOnClickListener((view) -> this.onSubmitClick(view));
        photoView.setOnClickListener((view) -> this.onPhotoClick(view));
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
            // Opens the camera screen; its result comes back through onPhotoResult.
            photoLauncher.launch(new Intent(AddTravelNoteActivity.this, PhotoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
