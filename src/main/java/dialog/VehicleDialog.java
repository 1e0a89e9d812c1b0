package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.UserSession;
import app.model.ListItemRecord;
import app.request.DriverRequest;
import my.com.ne.jobdeskapps.R;

/**
 * Lists the vehicles for the drive log and links the chosen one to the form given in the "code"
 * argument. The caller's callback gets the new driver record id.
 */
public class VehicleDialog extends DialogFragment {

    private final DriverRequest.DriverIdCallback callback;
    private final List<ListItemRecord> vehicles = new ArrayList<>();

    public VehicleDialog(DriverRequest.DriverIdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String code = requireArguments().getString("code");
        final DriverRequest driverRequest = new DriverRequest(requireContext().getApplicationContext());
        final ArrayAdapter<String> names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);

        driverRequest.getVehicles("", "", 0, (list, success) -> {
            if (success && list != null) {
                vehicles.clear();
                vehicles.addAll(list);
                names.clear();
                for (ListItemRecord vehicle : list) {
                    names.add(vehicle.getLabel() + " (" + vehicle.getDetail() + ")");
                }
            }
        });

        final String userCode = UserSession.getInstance(requireContext()).getUserCode();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.vehicle_dialog_title)
                .setAdapter(names, (dialog, which) -> driverRequest.addDriver(userCode,
                        String.valueOf(vehicles.get(which).getRank()), code, callback))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
