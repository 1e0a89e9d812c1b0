/*
 * Shows a recorded drive log entry read-only in the shared note layout: the value, note, photo and
 * a map marker at the recorded coordinates, all taken from the launching intent. The submit button
 * is hidden, and tapping the photo opens VehiclePhotoViewer. MapView needs its host's lifecycle
 * calls forwarded, so onCreate, onResume, onPause and onDestroy pass them on.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;

import java.util.Objects;

import my.com.ne.jobdeskapps.R;

public class ViewDriveLogActivity extends BaseActivity {
    EditText valueEdit, noteEdit;
    MapView mapView;
    ImageView photoView;
    String code;
    /**
     * Read with getFloatExtra, so a missing "value" extra shows as "0.0".
     */
    Float value;
    /**
     * Both default to 0, which puts the marker at latitude 0, longitude 0 when the extras are
     * missing.
     */
    Double latitude, longitude;
    Uri photoUri;
    String note;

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
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        value = intent.getFloatExtra("value", 0);
        note = intent.getStringExtra("note");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // The "state" extra becomes the action bar title.
        String title = getIntent().getStringExtra("state");

        TextView mileage = findViewById(R.id.textView133);
        mileage.setText(R.string.label_vehicle_mileage);
        TextView tvUnit = findViewById(R.id.tvUnit);
        tvUnit.setText(R.string.label_vehicle_km);
        Button buttonSubmit = findViewById(R.id.btnAddNote);
        buttonSubmit.setVisibility(View.GONE);

        mapView = findViewById(R.id.mapView2);
        mapView.setVisibility(View.VISIBLE);

        // The saved state is forwarded to the map view before the asynchronous map request, as
        // MapView expects its onCreate first.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.d("ViewDriveLog", "latitude: " + latitude + "longitude: " + longitude);
                // Runs once the map is ready: a fixed marker is placed, the camera jumps to zoom
                // level 15, then an animation to the same level runs over 2000 ms.
                LatLng recordedPosition = new LatLng(latitude, longitude);
                Objects.requireNonNull(googleMap.addMarker(new MarkerOptions()
                        .position(recordedPosition)))
                        .setDraggable(false);
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(recordedPosition, 15));
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        photoView = findViewById(R.id.ivPhoto);
        photoView.setVisibility(View.VISIBLE);
        noteEdit = findViewById(R.id.etNote);
        valueEdit = findViewById(R.id.etValue);

        // The "imageurl" extra must be present, since Uri.parse throws on null.
        photoUri = Uri.parse(getIntent().getStringExtra("imageurl"));
        Glide.with(getApplicationContext())
                .load(photoUri)
                .into(photoView);

        noteEdit.setText(note);
        valueEdit.setText(String.valueOf(value));

        getSupportActionBar().setTitle(title);
        photoView.setOnClickListener((view) -> this.onPhotoClick(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused, and in onDestroy destroyed, before the activity's own handling in
        // super runs.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
