/*
 * Shows a trip's vehicle fields and its status log, loaded by the trip code taken from the host
 * activity's intent. onCreate builds the view model, repository and log adapter. onCreateView
 * finds the views, observes the view model's drive log and starts a load. The repository callback
 * stores a successful result in the view model, and the observer then fills the text fields and
 * the adapter. Tapping a log row opens ViewDriveLogActivity with the fields that belong to that
 * row's state code.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tordario.jobdeskapps.activity.ui.travel.ViewDriveLogActivity;

import app.databinding.FragmentDriveLogBinding;
import app.model.PromoListing;
import app.request.DriverRequest;
import my.com.ne.jobdeskapps.R;

/**
 * Shows the vehicle details and drive log of a trip.
 */
public class DriveLogFragment extends Fragment {

    ProgressDialog progressDialog;
    DriverRequest repository;
    private DriveLogViewModel viewModel;
    private FragmentDriveLogBinding binding;
    /**
     * Trip code read from the host activity's intent extra "code" in onCreate; it is sent to
     * getDriver and forwarded to the detail activity, and is null if the extra is absent.
     */
    String code;
    LogListAdapter adapter;
    ProgressBar progressBar;
    View statusLayout;

    /**
     * Shows the progress bar, then asks the repository for this trip's listing; the result arrives
     * through the callback in onDriverInfoLoaded.
     */
    private void loadDriverInfo() {
        Log.d("DriveLogFragment", "Get Driver Info " + code);
        setLoading(true);

        this.repository.getDriver(this.code, (success, refresh, carDetails) -> {
            this.onDriverInfoLoaded(success, refresh, carDetails);
        });
    }

    /**
     * Only a successful load reaches the view model, and that change triggers bindDriveLog through
     * the observer; on failure the last shown values stay. The refresh flag is ignored, and the
     * spinner is hidden in both cases.
     */
    private void onDriverInfoLoaded(boolean success, boolean refresh, PromoListing details) {
        if (success)
            viewModel.setDriveLog(details);
        setLoading(false);
    }

    /**
     * Maps the listing onto the fields: type from getSize, brand from getBrand, model from
     * getModel, name from getAuthor and plate from getColor, then hands the whole listing to the
     * log adapter. It runs from the LiveData observer, so a recreated view is refilled with the
     * last stored value.
     */
    private void bindDriveLog(TextView vehicleTypeField, TextView vehicleBrandField, TextView vehicleModelField, TextView vehicleNameField, TextView vehiclePlateField, PromoListing details) {
        vehicleTypeField.setText(details.getSize());
        vehicleBrandField.setText(details.getBrand());
        vehicleModelField.setText(details.getModel());
        vehicleNameField.setText(details.getAuthor());
        vehiclePlateField.setText(details.getColor());
        this.adapter.setLog(details);
    }

    /**
     * Each state code selects its own five getters for value, note, image URL, latitude and
     * longitude, plus a localized state label; "code" is always added. A state matching no case
     * starts the activity with only "code".
     */
    private void openDetail(PromoListing driver, String state){
        Intent detailActivity = new Intent(this.requireContext(), ViewDriveLogActivity.class); //travel status
        detailActivity.putExtra("code", this.code);

        // For example, "TS" sends getScale as value, getWeight and getVolume as latitude and
        // longitude, and the travel_start string as the state.
        switch (state){
            case "WS": {
                detailActivity.putExtra("value",driver.getOpacity());
                detailActivity.putExtra("note",driver.getPattern());
                detailActivity.putExtra("imageurl",driver.getFinish());
                detailActivity.putExtra("latitude",driver.getDiscount());
                detailActivity.putExtra("longitude",driver.getShipping());
                detailActivity.putExtra("state", this.getString(R.string.work_start));
                break;
            }
            case "WX": {
                detailActivity.putExtra("value",driver.getSpacing());
                detailActivity.putExtra("note",driver.getSummary());
                detailActivity.putExtra("imageurl",driver.getSubtitle());
                detailActivity.putExtra("latitude",driver.getLatitude());
                detailActivity.putExtra("longitude",driver.getLongitude());
                detailActivity.putExtra("state", this.getString(R.string.work_stop));
                break;
            }
            case "TS": {
                detailActivity.putExtra("value",driver.getScale());
                detailActivity.putExtra("note",driver.getCondition());
                detailActivity.putExtra("imageurl",driver.getWarranty());
                detailActivity.putExtra("latitude",driver.getWeight());
                detailActivity.putExtra("longitude",driver.getVolume());
                detailActivity.putExtra("state", this.getString(R.string.travel_start));
                break;
            }
            case "TX": {
                detailActivity.putExtra("value",driver.getPadding());
                detailActivity.putExtra("note",driver.getBadge());
                detailActivity.putExtra("imageurl",driver.getImageUrl());
                detailActivity.putExtra("latitude",driver.getPriceMin());
                detailActivity.putExtra("longitude",driver.getPriceMax());
                detailActivity.putExtra("state", this.getString(R.string.travel_stop));
                break;
            }
        }

        this.startActivity(detailActivity);
    }

    /**
     * Stores the tab index under "section_number"; this fragment does not read it back.
     */
    public static DriveLogFragment newInstance(int index) {
        DriveLogFragment fragment = new DriveLogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * true shows the progress bar and hides the status layout, false does the reverse, so only one
     * of the two is visible at a time.
     */
    private void setLoading(Boolean state) {
        if (state) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.statusLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.binding = FragmentDriveLogBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        final TextView vehicleTypeTV = root.findViewById(R.id.tv_vehicle_type);
        final TextView vehicleBrandTV = root.findViewById(R.id.tv_vehicle_brand);
        final TextView vehicleModelTV = root.findViewById(R.id.tv_vehicle_model);
        final TextView vehicleNameTV = root.findViewById(R.id.tv_vehicle_name);
        final TextView vehiclePlateTV = root.findViewById(R.id.tv_vehicle_plate);

        RecyclerView rvTravelStatus = root.findViewById(R.id.rvTravelStatusList);

        this.progressBar = root.findViewById(R.id.ploadingbar);
        this.statusLayout = root.findViewById(R.id.VehicleStatusLayout);

        // The adapter, view model and repository are created in onCreate and must already be set here.
        rvTravelStatus.setAdapter(adapter);
        rvTravelStatus.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.requireContext()));

        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and does not write into stale TextViews.
        viewModel.getDriveLog().observe(this.getViewLifecycleOwner(),(PromoListing driver) -> bindDriveLog(vehicleTypeTV,vehicleBrandTV,vehicleModelTV,vehicleNameTV,vehiclePlateTV,driver));
        this.adapter.setListener((PromoListing driver, String state) -> openDetail(driver,state));
        // Runs each time the view is created, so returning to this tab fetches the listing again.
        this.loadDriverInfo();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model and its last listing survive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(DriveLogViewModel.class);
        progressDialog = new ProgressDialog(this.requireActivity());
        repository = new DriverRequest(this.requireActivity());
        adapter = new LogListAdapter();
        code = requireActivity().getIntent().getStringExtra("code");
    }

}
