/*
 * Shows one vehicle's details and its photo grid, and lets the user add photos taken with the
 * camera. Loading runs in a chain: onCreate reads the "code" extra, loadVehicleDetails fetches the
 * vehicle, and onVehicleLoaded stores it and calls loadPhotos. loadPhotos needs the vehicle's
 * rank, so photos are never requested before the vehicle arrives. To add a photo, the button
 * launches PhotoActivity, and onPhotoPicked takes the returned uri. uploadPhoto then loads the uri
 * as a Bitmap with Glide, encodes it with BitmapEncoder and sends it with the rank, and the grid
 * reloads on success. One ProgressDialog is shown and dismissed around each request.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.model.PromoListing;
import app.request.DriverRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;
import com.tordario.jobdeskapps.custom.gridview.ExpandGridView;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import image.BitmapEncoder;

import java.util.ArrayList;
import java.util.List;

import gallery.PhotoGridAdapter;
import gallery.PhotoItem;

import my.com.ne.jobdeskapps.R;

public class VehiclePhoto extends BaseActivity {
    private static String TAG = "VehiclePhoto";

    DriverRequest vehicleApi;
    ExpandGridView photoGrid;
    FloatingActionButton addPhotoButton;
    ProgressDialog progressDialog;
    PhotoGridAdapter photoAdapter;
    ActivityResultLauncher<Intent> photoLauncher;
    /**
     * Null until the details load succeeds; loadPhotos and uploads read its rank.
     */
    PromoListing vehicle;
    String vehicleCode;

    TextView brandView;
    TextView typeView;
    TextView modelView;
    TextView nameView;
    TextView startMileageView;
    TextView endMileageView;

    private void loadVehicleDetails() {
        progressDialog.show();

        vehicleApi.getDriver(vehicleCode, (success, hasError, vehicle) -> {
            onVehicleLoaded(success, hasError, vehicle);
        });

    }

    private void loadPhotos() {
        progressDialog.show();
        // The loaded vehicle's rank is the key for its photo list.
        vehicleApi.getDriverPhotosById(vehicle.getRank(), (success, hasError, photos) -> {
            onPhotosLoaded(success, hasError, photos);
        });
    }

    private void onVehicleLoaded(boolean success, boolean hasError, PromoListing vehicle) {
        // On failure only the dialog is dismissed, so the vehicle stays unset and no photos are
        // requested.
        if (success) {
            setVehicle(vehicle);
            // Dismissed before loadPhotos shows the dialog again for the second request.
            progressDialog.dismiss();
            loadPhotos();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Each element of photos is cast to a String path.
     */
    private void onPhotosLoaded(boolean success, boolean hasError, List photos) {
        if (!success) {
            progressDialog.dismiss();
            return;
        }
        List<PhotoItem> data = new ArrayList<>();

        for (Object o : photos) {
            String photoPath = (String) o;
            PhotoItem item = new PhotoItem();

            item.setImageUri(Uri.parse(photoPath));
            // The name is the text after the last "/": "a/b/c.jpg" gives "c.jpg", and a path with
            // no slash gives lastIndexOf of -1, plus 1 is 0, so the whole string.
            String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            Log.d(TAG, "file uri: " + photoPath + ", name: " + photoName);
            item.setName(photoName);
            data.add(item);
        }

        // Clearing before adding replaces the grid's contents instead of appending to them.
        photoAdapter.clear();
        photoAdapter.addAll(data);
        photoAdapter.notifyDataSetChanged();

        Log.d(TAG, "Number of photo now " + photoAdapter.getCount());
        progressDialog.dismiss();
    }

    private void onPhotoClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoItem item = (PhotoItem) parent.getItemAtPosition(position);
        ImageView imgDetail = view.findViewById(R.id.imgPhotoBox);
        int[] screenLocation = new int[2];
        imgDetail.getLocationOnScreen(screenLocation);

        Intent detailIntent = new Intent(this, VehiclePhotoViewer.class);
        // The viewer receives the tapped item's uri and name.
        detailIntent.putExtra("imageUri", item.getImageUri()).putExtra("imageName", item.getName());
        startActivity(detailIntent);
    }

    private void onPhotoPicked(ActivityResult result) {
        // Only result code 564 is handled; any other code, such as a cancelled capture, is
        // ignored.
        if (result.getResultCode() != 564) return;

        // The camera activity returns the photo location as a "uri" string in the result's extras.
        Bundle bundle = result.getData().getExtras();
        Log.d(TAG, "URI: " + bundle.getString("uri"));

        Uri uri = Uri.parse(bundle.getString("uri"));

        uploadPhoto(uri);
    }

    private void onAddPhotoClicked(View view) {
        openCamera();
    }

    private void showVehicleDetails() {
        String name = vehicle.getAuthor();
        String startMileage = String.valueOf(vehicle.getScale());
        String endMileage = String.valueOf(vehicle.getPadding());
        // The category line joins size and hint with a single space.
        String category = vehicle.getSize() + " " + vehicle.getHint();
        String brand = vehicle.getBrand();
        String model = vehicle.getModel();


        typeView.setText(category);
        brandView.setText(brand);
        modelView.setText(model);
        nameView.setText(name);
        startMileageView.setText(startMileage);
        endMileageView.setText(endMileage);

    }

    private void setVehicle(PromoListing vehicle) {
        this.vehicle = vehicle;
        showVehicleDetails();
    }

    //region Start Camera Activity

    private void openCamera() {
        Intent camIntent = new Intent(this, PhotoActivity.class);
        photoLauncher.launch(camIntent);
    }

    //endregion

    private void uploadPhoto(Uri uri) {
        Log.d(TAG, "Uploading Photo " + uri.getPath());

        progressDialog.show();
        // The image is taken as a Bitmap in onResourceReady, so the load must deliver one. The dialog
        // stays up until the upload reports back.
        Glide.with(this).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                uploadBitmap(bitmap, transition);
            }

            public void uploadBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Log.d(TAG, "byte count: " + bitmap.getByteCount()
                        + " | height : " + bitmap.getHeight()
                        + " | width : " + bitmap.getWidth());
                BitmapEncoder encoder = new BitmapEncoder();
                String base64 = encoder.encode(bitmap);

                vehicleApi.addDriverPhoto(String.valueOf(vehicle.getRank()), base64, (success, hasError, rank) -> {
                    onUploaded(success, hasError, rank);
                });
            }

            private void onUploaded(boolean success, boolean hasError, int rank) {
                // Dismissed whatever the outcome; on success loadPhotos shows the dialog again and
                // refetches the whole list.
                progressDialog.dismiss();

                if (success) {
                    loadPhotos();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_photo);

        typeView         = findViewById(R.id.tv_vehicle_type);
        brandView        = findViewById(R.id.tv_vehicle_brand);
        modelView        = findViewById(R.id.tv_vehicle_model);
        nameView         = findViewById(R.id.tv_vehicle_name);
        startMileageView = findViewById(R.id.tv_start_mileage);
        endMileageView   = findViewById(R.id.tv_end_mileage);

        addPhotoButton = findViewById(R.id.fabAddPhoto);
        photoGrid = findViewById(R.id.photoPlannerGrid);
        progressDialog = new ProgressDialog(this);
        vehicleApi = new DriverRequest(getApplicationContext());

        // Starts empty and is filled by onPhotosLoaded.
        photoAdapter = new PhotoGridAdapter(this, R.layout.view_photo_grid, new ArrayList<>());

        photoGrid.setOnItemClickListener((parent, view, position, id) -> {
            onPhotoClick(parent, view, position, id);
        });

        // Registered in onCreate, because activity-result launchers must be registered before the
        // activity starts.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onPhotoPicked(result);
        });

        photoGrid.setAdapter(photoAdapter);

        // The code is used both as the title and as the key for the vehicle lookup.
        vehicleCode = getIntent().getStringExtra("code");
        setTitle(vehicleCode);

        addPhotoButton.setOnClickListener(view -> {
            onAddPhotoClicked(view);
        });

        // The load chain starts once per creation, not on every start.
        loadVehicleDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
