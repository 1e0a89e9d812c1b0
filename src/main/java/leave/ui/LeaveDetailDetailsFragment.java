/*
 * Shows one leave record as a read-only form: onCreateView inflates the layout, finds every widget
 * and gives the two spinners fixed value lists with editing turned off. Each onResume reads the
 * record again from AppsHeader, using the static LeaveList.selectedStatus and
 * LeaveDetail.selectedIndex. It then fills the text fields and maps the leave type and
 * carried-forward codes to spinner positions. The leave type also decides whether the clinic and
 * MC number rows show, and a label is built from the full/half-day flags. onResume relies on the
 * view fields that onCreateView sets, which the fragment lifecycle runs first.
 */
package leave.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.leave.LeaveDetail;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import app.core.DateUtils;
import app.model.LeaveRecord;
import my.com.ne.jobdeskapps.R;

/**
 * Read-only detail tab for the leave picked in the list. The record is looked up again each time
 * onResume runs.
 */
public class LeaveDetailDetailsFragment extends Fragment {

    /* Layout */
    ViewGroup rootView;

    /* Component */
    EditText applicantEdit, assigneeEdit, reasonEdit, clinicEdit, mcNoEdit;
    /**
     * Selections are set only by onResume through setSelection; users cannot change them because
     * both spinners are disabled.
     */
    Spinner leaveTypeSpinner, carriedForwardSpinner;

    TextView startDateText, endDateText, festivalLeaveText, leaveDayStatusText;
    /**
     * Paired view/text rows for clinic and MC number, shown only for MEDICAL and TIMESLIP records
     * and hidden for the other six listed types.
     */
    TableRow clinicViewRow, clinicTextRow, mcNoViewRow, mcNoTextRow;

    /* Constant */
    private final String TAG = "LeaveDetailDetails";

    /**
     * The framework may recreate this fragment with the no-argument constructor, so no record is
     * passed in; the record is read from the static selection on resume.
     */
    public LeaveDetailDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container adds the returned view itself.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_leave_detail_details, container, false);

        // Order matters: each position is the index that onResume passes to setSelection for that type.
        // Reordering or adding a type means updating the switch as well.
        String[] spinnerLeaveType = new String[]{"ANNUAL", "COMPASSIONATE", "HOSPITALIZE",
                "MARRIAGE", "MEDICAL", "PATERNITY", "TIMESLIP", "UNPAID"};
        // Index 0 is code "C" and index 1 is code "N", as mapped in onResume.
        String[] spinnerCarriedForward = new String[]{"Carried Forward", "Normal"};

        // Only simple_spinner_item is set, with no dropdown layout; the spinner is disabled, so
        // only its closed view is ever shown.
        ArrayAdapter<String> leaveTypeAdapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_spinner_item,
                spinnerLeaveType
        );

        ArrayAdapter<String> carriedForwardAdapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_spinner_item,
                spinnerCarriedForward
        );

        /* Component */
        applicantEdit = rootView.findViewById(R.id.txtApplicant);
        assigneeEdit = rootView.findViewById(R.id.txtAssignee);
        reasonEdit = rootView.findViewById(R.id.txtReason);
        clinicEdit = rootView.findViewById(R.id.txtClinic);
        mcNoEdit = rootView.findViewById(R.id.txtMCNo);

        leaveTypeSpinner = rootView.findViewById(R.id.spiLeaveType);
        carriedForwardSpinner = rootView.findViewById(R.id.spiNormalCarriedForward);

        festivalLeaveText = rootView.findViewById(R.id.txtFestivalLeave);

        startDateText = rootView.findViewById(R.id.txtStartDate);
        endDateText = rootView.findViewById(R.id.txtEndDate);
        leaveDayStatusText = rootView.findViewById(R.id.txtLeaveDayStatus);

        clinicViewRow = rootView.findViewById(R.id.trClinicView);
        clinicTextRow = rootView.findViewById(R.id.trClinicText);
        mcNoViewRow = rootView.findViewById(R.id.trMCNoView);
        mcNoTextRow = rootView.findViewById(R.id.trMCNoText);

        leaveTypeSpinner.setAdapter(leaveTypeAdapter);
        // Disabling keeps the form display-only while still showing the selected entry text.
        leaveTypeSpinner.setEnabled(false);
        carriedForwardSpinner.setAdapter(carriedForwardAdapter);
        carriedForwardSpinner.setEnabled(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // LeaveDetail.selectedIndex must be a valid index into the leave list, or get throws.
        LeaveRecord leaveRecord = (LeaveRecord) AppsHeader
                .getInstance()
                .getItemsByType(LeaveList.selectedStatus)
                .get(LeaveDetail.selectedIndex);

        applicantEdit.setText(leaveRecord.fullName);
        // An empty assignee falls back to the manager. A null assignee would throw here.
        assigneeEdit.setText(leaveRecord.assignee.equals("") ? leaveRecord.manager : leaveRecord.assignee);
        reasonEdit.setText(leaveRecord.description);
        clinicEdit.setText(leaveRecord.clinic);
        mcNoEdit.setText(leaveRecord.mcNo);
        // Only the exact code "Y" shows the yes string; "N", "" or any other value shows no, and a
        // null festivalLeave throws.
        festivalLeaveText.setText(leaveRecord.festivalLeave.equals("Y") ?  getResources().getString(R.string.yes) : getResources().getString(R.string.no));

        startDateText.setText(DateUtils.formatDateLongMonth(leaveRecord.startDate));
        endDateText.setText(DateUtils.formatDateLongMonth(leaveRecord.endDate));

        // A leaveType outside the eight cases hits default: the spinner keeps its earlier
        // selection (position 0 on first show) and the four rows keep their earlier visibility. A
        // null leaveType throws NullPointerException.
        switch (leaveRecord.leaveType) {
            case "ANNUAL":
                leaveTypeSpinner.setSelection(0);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            case "COMPASSIONATE":
                leaveTypeSpinner.setSelection(1);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            case "HOSPITALIZE":
                leaveTypeSpinner.setSelection(2);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            case "MARRIAGE":
                leaveTypeSpinner.setSelection(3);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            // MEDICAL is position 4 and shows all four clinic and MC number rows.
            case "MEDICAL":
                leaveTypeSpinner.setSelection(4);
                clinicViewRow.setVisibility(View.VISIBLE);
                clinicTextRow.setVisibility(View.VISIBLE);
                mcNoViewRow.setVisibility(View.VISIBLE);
                mcNoTextRow.setVisibility(View.VISIBLE);
                break;
            case "PATERNITY":
                leaveTypeSpinner.setSelection(5);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            // TIMESLIP, position 6, also shows the clinic and MC number rows, the same as MEDICAL.
            case "TIMESLIP":
                leaveTypeSpinner.setSelection(6);
                clinicViewRow.setVisibility(View.VISIBLE);
                clinicTextRow.setVisibility(View.VISIBLE);
                mcNoViewRow.setVisibility(View.VISIBLE);
                mcNoTextRow.setVisibility(View.VISIBLE);
                break;
            case "UNPAID":
                leaveTypeSpinner.setSelection(7);
                clinicViewRow.setVisibility(View.GONE);
                clinicTextRow.setVisibility(View.GONE);
                mcNoViewRow.setVisibility(View.GONE);
                mcNoTextRow.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Any code other than "C" or "N" leaves the spinner on its previous position, which is 0
        // ("Carried Forward") on first show.
        switch (leaveRecord.normalCarriedForward) {
            case "C":
                carriedForwardSpinner.setSelection(0);
                break;
            case "N":
                carriedForwardSpinner.setSelection(1);
                break;
            default:
                break;
        }

        int daysDiff = DateUtils.daysBetween(leaveRecord.startDate, leaveRecord.endDate);
        Log.i(TAG, "Different : " + daysDiff);

        // Full day(s), or half day (morning / afternoon).
        if (leaveRecord.startFullDay.equals("1") && leaveRecord.endFullDay.equals("1")) {
            // days may hold a fraction such as "1.5". At 1 or less the label is fixed at "1 Day".
            // Above that, the record's own day count is shown, as weekends and holidays make
            // daysDiff differ from it.
            if (Double.parseDouble(leaveRecord.days) <= 1) {
                // Example: days "0.5" or "1" both give "1 Day - " plus the full-day label. A
                // non-numeric days such as "" makes parseDouble throw NumberFormatException.
                leaveDayStatusText.setText("1 Day - " + getResources().getString(R.string.label_full_day));
            } else {
                // Example: days "2.5" gives "2.5 days - " plus the plural full-days label; the
                // record's string is shown as stored.
                leaveDayStatusText.setText(leaveRecord.days + " days - " + getResources().getString(R.string.label_full_days));
            }
        } else if (leaveRecord.startFullDay.equals("1") && leaveRecord.endFullDay.equals("0")) {
            // startFullDay "1" with endFullDay "0" is shown as the half-day afternoon label.
            leaveDayStatusText.setText(getResources().getString(R.string.label_half_afternoon));
        } else if (leaveRecord.startFullDay.equals("0") && leaveRecord.endFullDay.equals("1")) {
            // startFullDay "0" with endFullDay "1" is shown as the half-day morning label.
            leaveDayStatusText.setText(getResources().getString(R.string.label_half_morning));
        } else {
            // Any other flag pair, such as both "0", clears the label, so text from a previously
            // shown record does not remain.
            leaveDayStatusText.setText("");
        }
    }
}
