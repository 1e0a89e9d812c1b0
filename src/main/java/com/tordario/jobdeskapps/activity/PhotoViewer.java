/*
 * Displays one image described by intent extras in a zoomable view and, through the options menu,
 * lets the user delete it on the server. The extras are read in onStart, each time the screen
 * becomes visible, and Glide loads the image from the given URI with a broken-image drawable on
 * error. Deleting first asks for confirmation, then shows a non-cancelable progress dialog while
 * MediaRequest removes the image by its name; success closes the screen. The delete menu item is
 * hidden when the extras mark the item as complete.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ServiceFormDialogs;
import callback.ResultCallback;
import app.request.MediaRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.tordario.jobdeskapps.custom.views.TouchImageView;

import my.com.ne.jobdeskapps.R;

public class PhotoViewer extends BaseActivity {

    TouchImageView photoView;
    TextView photoNameText;
    private String photoName, imageLocation, imageDate, idNumber;
    String source;
    private int photoTop, photoLeft, photoWidth, photoHeight;
    private boolean isComplete;
    private Uri imageUri;
    ImageView deleteButton;
    ServiceFormDialogs dialogHelper;
    private final String tag = "PhotoViewer";
    ProgressDialog progressDialog;


    /**
     * The progress dialog is dismissed after both outcomes, and a failure leaves the screen open
     * so the delete can be tried again.
     */
    private void confirmDeleteImage() {
        dialogHelper.showConfirmDialog(getString(R.string.delete_image_title), getString(R.string.delete_image_content), -1,  new ServiceFormDialogs.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    progressDialog.show();
                    MediaRequest uploader = new MediaRequest(getApplicationContext());
                    // The delete request is keyed only by photoName, the "name" extra read in
                    // onStart.
                    uploader.deleteImage(photoName, new ResultCallback() {
                        @Override
                        public void onResult(String message, boolean success) {
                            if (success) {
                                Toast.makeText(getApplicationContext(), R.string.image_deleted, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.delete_image_failed, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    });
                }
              }
        });
    }


    /**
     * source starts empty and is replaced by the "from" extra in onStart, which sets it to null
     * when that extra is absent.
     */
    public PhotoViewer(){
        this.source = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        dialogHelper = new ServiceFormDialogs(this);
        photoView = findViewById(R.id.imgPhotoBox);
        photoNameText = findViewById(R.id.tvPhotoName);
        deleteButton = findViewById(R.id.deletePhoto);

        // The on-screen delete icon stays hidden; deleting goes through the menu item instead.
        deleteButton.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photo_viewer, menu);

        // isComplete comes from the "iscomplete" extra, which reads as false when missing, so the
        // delete item shows unless the launcher sets it to true.
        if (isComplete) {
            menu.findItem(R.id.action_delete_image).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete_image) {
            confirmDeleteImage();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // getExtras() must not be null here, so a launch without extras fails at the first read.
        // Reading in onStart rather than onCreate means the values are read again whenever the
        // screen returns to view.
        Bundle bundle = getIntent().getExtras();
        photoTop = bundle.getInt("top");
        photoLeft = bundle.getInt("left");
        photoWidth = bundle.getInt("width");
        photoHeight = bundle.getInt("height");
        imageLocation = bundle.getString("imgloc");
        // Uri.parse needs the imglocuri extra to be present, since a null string throws.
        imageUri = Uri.parse(bundle.getString("imglocuri"));
        photoName = bundle.getString("name");
        imageDate = bundle.getString("imgdate");
        isComplete = bundle.getBoolean("iscomplete");
        source = bundle.getString("from");
        idNumber = bundle.getString("idno");

        Log.d("PhotoViewer", "Uri: " + imageLocation + " " + photoName + " " + imageDate);

        // imgdate must hold a decimal whole number; a missing or non-numeric value makes parseLong
        // throw.
        long date = Long.parseLong(imageDate);

        // The image date is part of the cache key so a changed image is reloaded
        Glide.with(this)
                .load(imageUri)
                .error(R.drawable.ic_baseline_broken_image)
                .signature(new MediaStoreSignature("jpeg", date, 0))
                .into(photoView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
