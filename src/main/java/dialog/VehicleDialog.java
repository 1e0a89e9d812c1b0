/*
 * Dialog that fetches the vehicle list through DriverRequest and shows it in a RecyclerView. When
 * an item is tapped, it asks DriverRequest to link that vehicle to the form code for the current
 * user. The dialog closes right after the tap without waiting for the server, so the outcome
 * reaches only the callback passed in.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core.UserSession;
import app.request.DriverRequest;
import app.search.SearchAdapter;
import my.com.ne.jobdeskapps.R;

/**
 * Lists the vehicles for the drive log (SearchAdapter over the ListItemRecord vehicles) and links
 * the chosen one to the form given in the "code" argument. The caller's callback gets the new
 * driver record id.
 */
public class VehicleDialog extends DialogFragment {

    private final DriverRequest.DriverIdCallback callback;

    public VehicleDialog(DriverRequest.DriverIdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the dialog was shown without an arguments bundle.
        final String code = requireArguments().getString("code");
        final DriverRequest driverRequest = new DriverRequest(requireContext().getApplicationContext());
        final String userCode = UserSession.getInstance(requireContext()).getUserCode();

        final SearchAdapter vehicles = new SearchAdapter(new ArrayList(), vehicle -> {
            // The vehicle's rank, turned into a string, is what is sent as the vehicle value.
            driverRequest.addDriver(userCode, String.valueOf(vehicle.getRank()), code, callback);
            dismiss();
        });
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(vehicles);

        // The list opens empty and fills when the request answers; on failure it stays empty,
        // leaving only the cancel button.
        driverRequest.getVehicles("", "", 0, (records, success) -> {
            if (success) {
                vehicles.clear();
                vehicles.addItems(records);
                vehicles.notifyDataSetChanged();
            }
        });

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.vehicle_dialog_title)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
