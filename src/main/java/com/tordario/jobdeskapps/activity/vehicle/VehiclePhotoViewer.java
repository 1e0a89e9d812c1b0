/*
 * Full-screen viewer that reads a photo uri, a file name and a title from the launching intent. It
 * loads the photo with Glide into a zoomable TouchImageView and closes on the action bar's up
 * arrow.
 */
package com.tordario.jobdeskapps.activity.vehicle;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.tordario.jobdeskapps.custom.views.TouchImageView;

import my.com.ne.jobdeskapps.R;

/**
 * Shows one photo full screen with pinch zoom. Extras: "imageUri" (Uri), "imageName", "name"
 * (title).
 */
public class VehiclePhotoViewer extends AppCompatActivity {
    TouchImageView imageView;
    Uri imageUri;
    String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_photo_viewer);
        imageView = findViewById(R.id.imgPhotoBox);

        imageUri = getIntent().getParcelableExtra("imageUri");
        imageName = getIntent().getStringExtra("imageName");
        setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The file name becomes the content description that accessibility services read; a
        // missing extra leaves it null.
        imageView.setContentDescription(imageName);
        Glide.with(this).load(imageUri).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Finishing returns to whichever screen launched the viewer, not to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
