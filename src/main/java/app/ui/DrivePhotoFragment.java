package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.i_2;

import app.databinding.FragmentDrivePhotoBinding;
import app.photo.PermissionRequester;
import app.photo.PhotoItem;
import app.request.DriverRequest;

import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;
import com.tordario.jobdeskapps.custom.gridview.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

import my.com.ne.jobdeskapps.R;

/**
 * Shows, in an expanding grid, the driver photos the repository returns for the "code" extra of
 * the intent from B1().
 */
public class DrivePhotoFragment extends i_2 {
    /**
     * The number is stored in the arguments under "section_number"; nothing in this class reads it
     * back.
     */
    public static DrivePhotoFragment newInstance(int sectionNumber) {
        DrivePhotoFragment fragment = new DrivePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.I1(args);
        return fragment;
    }

    FragmentDrivePhotoBinding binding;

    ExpandGridView photoGrid;
    ProgressBar progressBar;

    PermissionRequester adapter;
    DriverRequest repository;

    String code;

    @Override
    public View D0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDrivePhotoBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        photoGrid = root.findViewById(R.id.photoGrid);
        progressBar = root.findViewById(R.id.progressBar);

        // The adapter starts with an empty list; onPhotosLoaded fills it once the repository
        // answers.
        adapter = new PermissionRequester(C1(), R.layout.view_photo_grid, new ArrayList<>());
        photoGrid.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onPhotoClicked);

        return root;
    }

    @Override
    public void Y0(View view, Bundle savedInstanceState) {
        super.Y0(view, savedInstanceState);
        // loadPhotos needs progressBar from D0, and repository and code from z0, so all three must
        // have run before this call.
        loadPhotos();
    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);
        repository = new DriverRequest(C1());

        Intent intent = B1().getIntent();

        // code is null when the intent lacks the extra, and is passed to the repository unchanged.
        code = intent.getStringExtra("code");
    }

    private void loadPhotos() {
        Log.d("DrivePhotoFragment", "getting photo" );
        progressBar.setVisibility(View.VISIBLE);
        repository.getDriverPhotosByCode(
                code,
                this::onPhotosLoaded
        );
    }

    private void onPhotosLoaded(boolean status, boolean dialog, List<String> photoUris) {

        List<PhotoItem> photoItems = new ArrayList<>();

        for (String uriString : photoUris) {
            PhotoItem item = new PhotoItem();

            Uri imageUri = Uri.parse(uriString);
            item.setImageUri(imageUri);

            // Extract filename
            String imageName = uriString.substring(uriString.lastIndexOf("/") + 1);

            Log.d("DrivePhotoFragment", "file uri: " + uriString + ", name: " + imageName);

            item.setImageName(imageName);

            photoItems.add(item);
        }

        // Clearing first makes each load replace the grid contents instead of adding to them.
        adapter.clear();

        adapter.addAll(photoItems);
        adapter.notifyDataSetChanged();

        Log.d("DrivePhotoFragment", "Number of photo now " + adapter.getCount());

        // The spinner hides only after the new list is in place.
        progressBar.setVisibility(View.GONE);
    }

    private void onPhotoClicked(PhotoItem item) {
        Log.d("DrivePhotoFragment", "item clicked");
        // The viewer gets the clicked item's Uri, but its title and image name are fixed strings,
        // not the item's name.
        Intent i = new Intent(x(), VehiclePhotoViewer.class);
        i.putExtra("name", "Photo Note")
                .putExtra("imageUri", item.getImageUri())
                .putExtra("imageName", "Note");
        Q1(i);
    }
}
