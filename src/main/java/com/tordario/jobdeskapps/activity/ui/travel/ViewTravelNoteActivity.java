/*
 * Shows a saved travel note read-only: the value and note from the intent fill non-editable
 * fields, the submit button is hidden, and the photo is loaded from a URL resolved against the
 * "ServerAddressAlt" entry of the server config. Tapping the photo opens VehiclePhotoViewer.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.BaseApplication;
import my.com.ne.jobdeskapps.R;

public class ViewTravelNoteActivity extends AppCompatActivity {
    EditText valueEdit, noteEdit;
    ImageView photoView;
    Button addNoteButton;
    Integer id, driverId;
    Double value;
    String note, createdAt;
    Uri photoUri;

    private void onPhotoClick(View view){
        Intent intent = new Intent(getApplicationContext(), VehiclePhotoViewer.class);

        intent.putExtra("name", "Photo Note")
                .putExtra("imageUri", photoUri)
                .putExtra("imageName", "Note");

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_log);
        valueEdit = findViewById(R.id.etValue);
        noteEdit = findViewById(R.id.etNote);
        photoView = findViewById(R.id.ivPhoto);
        photoView.setVisibility(View.VISIBLE);
        addNoteButton = findViewById(R.id.btnAddNote);
        addNoteButton.setVisibility(View.GONE);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Turning off click and focus keeps the keyboard from opening, so the two fields only
        // display text.
        valueEdit.setClickable(false);
        noteEdit.setClickable(false);
        valueEdit.setFocusable(false);
        noteEdit.setFocusable(false);
        photoView.setOnClickListener((view) -> this.onPhotoClick(view));

        // Missing extras give 0 for the ids and the value; a value of 0 shows as "0.0".
        id = getIntent().getIntExtra("id", 0);
        driverId = getIntent().getIntExtra("driver_id", 0);
        value = getIntent().getDoubleExtra("value", 0);
        note = getIntent().getStringExtra("note");
        String url = getIntent().getStringExtra("url");
        createdAt = getIntent().getStringExtra("created_at");
        valueEdit.setText(String.valueOf(value));
        // String.valueOf turns a missing note into the text "null".
        noteEdit.setText(String.valueOf(note));

        Map<?, ?> serverConfig = BaseApplication.getServerConfig();
        String altServer = (String) serverConfig.get("ServerAddressAlt");
        // Pattern.quote makes the address match literally, so characters such as '.' or '?' are
        // not treated as regex syntax; a missing config entry becomes the text "null".
        String urlPattern = Pattern.quote(String.valueOf(altServer));

        Pattern pattern = Pattern.compile(urlPattern);
        // The "url" extra must be present; matcher throws on null.
        Matcher matcher = pattern.matcher(url);

        // a url that already contains the server address is used as is
        if (matcher.find()) {
            Log.d("ViewTravelNote", url);
            photoUri = Uri.parse(url);
        } else {
            // A relative path is joined under the storage folder: a url of "notes/a.jpg" becomes
            // the server address followed by "/storage/notes/a.jpg".
            String rUrl = altServer + "/storage/" + url;
            photoUri = Uri.parse(rUrl);
            Log.d("ViewTravelNote", rUrl);
        }

        Glide.with(getApplicationContext())
                .load(photoUri)
                .into(photoView);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
