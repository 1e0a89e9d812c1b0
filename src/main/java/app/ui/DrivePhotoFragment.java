/*
 * Loads a driver's photos into a grid and opens a viewer when one is tapped. Setup follows
 * lifecycle order: onCreate builds the DriverRequest and reads the code, onCreateView inflates the
 * layout and attaches an empty PhotoGridAdapter, and onViewCreated starts the load. The request
 * answers through onPhotosLoaded, which turns each returned URI string into a PhotoItem and
 * replaces the adapter's contents. onPhotoClicked sends the tapped item's URI to
 * VehiclePhotoViewer.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.databinding.FragmentDrivePhotoBinding;
import app.request.DriverRequest;

import com.tordario.jobdeskapps.activity.vehicle.VehiclePhotoViewer;
import com.tordario.jobdeskapps.custom.gridview.ExpandGridView;

import gallery.PhotoGridAdapter;
import gallery.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import my.com.ne.jobdeskapps.R;

/**
 * Shows, in an expanding grid, the driver photos the repository returns for the "code" extra of
 * the intent from requireActivity().
 */
public class DrivePhotoFragment extends Fragment {
    /**
     * The section number is stored under "section_number" in the fragment arguments, which the
     * platform keeps when it recreates the fragment.
     */
    public static DrivePhotoFragment newInstance(int sectionNumber) {
        DrivePhotoFragment fragment = new DrivePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    FragmentDrivePhotoBinding binding;

    ExpandGridView photoGrid;
    ProgressBar progressBar;

    PhotoGridAdapter adapter;
    DriverRequest repository;

    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDrivePhotoBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        photoGrid = root.findViewById(R.id.photoGrid);
        progressBar = root.findViewById(R.id.progressBar);

        adapter = new PhotoGridAdapter(requireContext(), R.layout.view_photo_grid, new ArrayList<>());
        photoGrid.setAdapter(adapter);

        photoGrid.setOnItemClickListener((parent, view, position, id) -> onPhotoClicked(adapter.getItem(position)));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadPhotos needs progressBar from onCreateView, and repository and code from onCreate,
        // so all three must have run before this call.
        loadPhotos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new DriverRequest(requireContext());

        Intent intent = requireActivity().getIntent();

        // code is null when the activity was started without that extra; it is passed to the
        // repository as it is.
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

    /**
     * On a false status only the spinner is hidden, and the grid keeps whatever it showed before.
     */
    private void onPhotosLoaded(boolean status, boolean dialog, List<String> photoUris) {
        if (!status) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        List<PhotoItem> photoItems = new ArrayList<>();

        for (String uriString : photoUris) {
            PhotoItem item = new PhotoItem();

            Uri imageUri = Uri.parse(uriString);
            item.setImageUri(imageUri);

            // Extract filename
            String imageName = uriString.substring(uriString.lastIndexOf("/") + 1);

            Log.d("DrivePhotoFragment", "file uri: " + uriString + ", name: " + imageName);

            item.setName(imageName);

            photoItems.add(item);
        }

        // Clearing first makes each load replace the list rather than add to it.
        adapter.clear();

        adapter.addAll(photoItems);
        adapter.notifyDataSetChanged();

        Log.d("DrivePhotoFragment", "Number of photo now " + adapter.getCount());

        progressBar.setVisibility(View.GONE);
    }

    private void onPhotoClicked(PhotoItem item) {
        Log.d("DrivePhotoFragment", "item clicked");
        Intent i = new Intent(getContext(), VehiclePhotoViewer.class);
        // The title and image-name extras are fixed strings; only the image URI comes from the
        // tapped item.
        i.putExtra("name", "Photo Note")
                .putExtra("imageUri", item.getImageUri())
                .putExtra("imageName", "Note");
        startActivity(i);
    }
}
