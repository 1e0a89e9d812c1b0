/*
 * Shows the summary of one leave record: codes, dates, entitlement, balance, carried-forward
 * figures and status. onCreateView inflates the layout and keeps each TextView; each onResume
 * reads the record again from AppsHeader by LeaveList.selectedStatus and LeaveDetail.selectedIndex
 * and rewrites every field. For TIMESLIP records, four numeric fields are rounded to two decimals
 * and shown with an hour count. Other leave types show those strings unchanged.
 */
package leave.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.leave.LeaveDetail;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.core.DateUtils;
import app.model.LeaveRecord;
import my.com.ne.jobdeskapps.R;

/**
 * General summary tab for the leave picked in the list, filled in each time onResume runs.
 */
public class LeaveGeneralFragment extends Fragment {

    /* Layout */
    ViewGroup rootView;

    /* Component */
    private TextView leaveCodeText, applicationDateText, resourceCodeText;
    /**
     * Entitlement and carried-forward fields; only entitlement, earned leave, balance and days get
     * the TIMESLIP hour formatting.
     */
    private TextView entitlementText, carriedForwardEntitlementText, carriedForwardDaysText, earnedLeaveText;
    private TextView daysTakenText, balanceText;
    private TextView daysText, statusText;

    /**
     * getClass() is evaluated per instance, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The framework may recreate the fragment with this constructor, so no record is passed in;
     * the record is read from static selection state on resume.
     */
    public LeaveGeneralFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container attaches the returned view.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_leave_detail_general, container, false);

        /* Component */
        leaveCodeText = rootView.findViewById(R.id.txtLeaveCode);
        applicationDateText = rootView.findViewById(R.id.txtLeaveApplicationDate);
        resourceCodeText = rootView.findViewById(R.id.txtResourceCode);

        entitlementText = rootView.findViewById(R.id.txtLeaveEntitlement);
        carriedForwardEntitlementText = rootView.findViewById(R.id.txtCarriedForwareEntitlement);
        carriedForwardDaysText = rootView.findViewById(R.id.txtCarriedForwardDays);
        earnedLeaveText = rootView.findViewById(R.id.txtEarnedLeaved);

        daysTakenText = rootView.findViewById(R.id.txtAnnualLeaveDaysTaken);
        balanceText = rootView.findViewById(R.id.txtCurrentBalance);

        daysText = rootView.findViewById(R.id.txtDays);
        statusText = rootView.findViewById(R.id.txtStatus);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "" + LeaveDetail.selectedIndex);

        // LeaveDetail.selectedIndex must be a valid index into the leave list, or get throws.
        LeaveRecord leaveRecord = (LeaveRecord) AppsHeader
                .getInstance()
                .getItemsByType(LeaveList.selectedStatus)
                .get(LeaveDetail.selectedIndex);

        leaveCodeText.setText(leaveRecord.leaveCode);
        applicationDateText.setText(DateUtils.formatDateWithWeekday(leaveRecord.leaveApplicationDate));
        // Joined as code, " - ", then the full name; for example resourceCode "R12" gives "R12 - "
        // followed by the name.
        resourceCodeText.setText(leaveRecord.resourceCode + " - " + leaveRecord.fullName);

        String actualEntitlementText,
                actualEarnedLeaveText,
                actualBalanceText,
                actualDaysText;

        // The exact string "TIMESLIP" selects hour formatting. new BigDecimal throws on null or
        // non-numeric strings, so all four fields must hold numbers.
        if (leaveRecord.leaveType.equals("TIMESLIP")) {
            /* Entitlement */
            BigDecimal bigEntitlement = new BigDecimal(leaveRecord.leaveEntitlement).setScale(2, RoundingMode.HALF_EVEN);
            // The hour count comes from the two-decimal value widened from float and then divided
            // by 0.04. Example: "0.08" gives 0.07999999... / 0.04 ≈ 1.9999999, rounded to 2, shown
            // as "0.08 (2 Hours)".
            long entitlementHours = Math.round(bigEntitlement.floatValue() / 0.04);

            // Only a count of exactly 1 uses the singular form: "0.04" rounds to 1 and shows "0.04
            // (1 Hour)". Zero shows "0 Hours".
            actualEntitlementText = String.format("%s", bigEntitlement) + " (" + (entitlementHours == 1 ? "1 Hour" : entitlementHours + " Hours") + ")";

            /* Earned Leave */
            BigDecimal bigEarnedLeave = new BigDecimal(leaveRecord.earnedLeave).setScale(2, RoundingMode.HALF_EVEN);
            long earnedHours = Math.round(bigEarnedLeave.floatValue() / 0.04);

            actualEarnedLeaveText = String.format("%s", bigEarnedLeave) + " (" + (earnedHours == 1 ? "1 Hour" : earnedHours + " Hours") + ")";

            /* Balance */
            BigDecimal bigBalance = new BigDecimal(leaveRecord.balance).setScale(2, RoundingMode.HALF_EVEN);
            long balanceHours = Math.round(bigBalance.floatValue() / 0.04);

            actualBalanceText = String.format("%s", bigBalance) + " (" + (balanceHours == 1 ? "1 Hour" : balanceHours + " Hours") + ")";

            /* Days */
            BigDecimal bigDays = new BigDecimal(leaveRecord.days).setScale(2, RoundingMode.HALF_EVEN);
            long daysHours = Math.round(bigDays.floatValue() / 0.04);

            actualDaysText = String.format("%s", bigDays) + " (" + (daysHours == 1 ? "1 Hour" : daysHours + " Hours") + ")";
        } else {
            // Non-TIMESLIP types show the raw record strings with no rounding or unit.
            actualEntitlementText = leaveRecord.leaveEntitlement;
            actualEarnedLeaveText = leaveRecord.earnedLeave;
            actualBalanceText = leaveRecord.balance;
            actualDaysText = leaveRecord.days;
        }

        entitlementText.setText(actualEntitlementText);
        earnedLeaveText.setText(actualEarnedLeaveText);
        balanceText.setText(actualBalanceText);
        daysText.setText(actualDaysText);

        // Example: cfDays "3" gives "3   Expiry Date:" followed by the formatted cfEndDate, with
        // three spaces kept as written.
        carriedForwardEntitlementText
                .setText(leaveRecord.cfDays + "   Expiry Date:" + DateUtils.formatDateLongMonth(leaveRecord.cfEndDate));

        carriedForwardDaysText.setText(leaveRecord.carriedForwardDaysTaken);

        daysTakenText.setText(leaveRecord.annualLeaveDaysTaken);

        // Single-letter status codes map to display words. Any other code hits default, and the
        // view keeps its text from the layout or the previous resume.
        switch (leaveRecord.status) {
            case "A":
                statusText.setText("Approved");
                break;
            case "K":
                statusText.setText("Acknowledged");
                break;
            case "P":
                statusText.setText("Pending");
                break;
            case "R":
                statusText.setText("Rejected");
                break;
            case "T":
                statusText.setText("Retracted");
                break;
            case "X":
                statusText.setText("Closed");
                break;
            default:
                break;
        }
    }
}
