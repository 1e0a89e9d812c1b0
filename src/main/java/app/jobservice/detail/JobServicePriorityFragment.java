/*
 * Displays a job service's priority, SLA code, severity, loan-unit and repair-unit-return-alert
 * details. onCreateView inflates the layout, caches its widgets in a PriorityViews holder and
 * calls refreshDetails. refreshDetails hides the content and shows the spinner. It then either
 * requests the "priority" details, with this fragment as the callback, or binds the already cached
 * priorityData. Priority code and repair-alert fields come from the shared
 * GeneralFragment.jobService, so that object must be populated before this view is created.
 * onDetailsResult caches the response and binds it, or hides the spinner and shows a toast.
 */
package app.jobservice.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.DateUtils;

import app.request.JobServiceFetcher;

import app.response.ApiResponse;

import app.model.JobPriority;

import my.com.ne.jobdeskapps.R;

public class JobServicePriorityFragment extends Fragment implements JobServiceFetcher.DetailsCallback {

    /**
     * Holds the widgets found in onCreateView so binding code reuses them instead of searching the
     * view tree again.
     */
    private class PriorityViews {

        TextView priorityColor;
        TextView priority;
        TextView slaCode;
        TextView severityCode;
        TextView repairUnitAlert;
        TextView repairUnitAlertBy;
        TextView repairUnitAlertDate;
        TextView loanUnit;
        TextView serialCodeModel;
        TextView remarks;
        ProgressBar progressBar;
        ScrollView scrollView;
    }

    // UI
    PriorityViews views;
    ViewGroup rootView;

    /**
     * Stays null until a fetch succeeds; once set, a recreated view binds from it with no new
     * request.
     */
    JobPriority priorityData;

    private void refreshDetails() {
        views.scrollView.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);
        // Only the exact value "Y" shows "On"; any other code, such as "N" or "", shows "Off".
        views.repairUnitAlert.setText(GeneralFragment.jobService.repairUnitReturnAlert.equals("Y") ? "On" : "Off");
        views.repairUnitAlertBy.setText(GeneralFragment.jobService.repairUnitReturnAlertBy);
        // The value "1900-01-01 00:00:00" is treated as "no date" and shown blank; any other value
        // is formatted by DateUtils.formatDateMonthAbbrev.
        views.repairUnitAlertDate.setText(GeneralFragment.jobService.repairUnitReturnAlertDate.equals("1900-01-01 00:00:00") ?
                "" : DateUtils.formatDateMonthAbbrev(GeneralFragment.jobService.repairUnitReturnAlertDate));

        // A null cache means nothing has loaded yet, so a request is sent and binding waits for
        // onDetailsResult; otherwise the cached data is bound at once.
        if (priorityData == null) {
            JobServiceFetcher fetcher = new JobServiceFetcher(getContext());
            fetcher.fetchJobServiceDetails(GeneralFragment.getJobServiceNo(), "priority",
                    this);
        } else {
            bindPriority();
        }
    }

    private void bindPriority() {
        // priority
        String priorityString = "";
        // "H" gives a red swatch and "High", "N" white and "Normal", "L" cyan and "Low"; any other
        // code leaves the text empty and the swatch colour as the layout set it.
        if (GeneralFragment.jobService.priorityCode.equals("H")) {
            views.priorityColor.setBackgroundColor(Color.RED);
            priorityString = "High";
        } else if (GeneralFragment.jobService.priorityCode.equals("N")) {
            views.priorityColor.setBackgroundColor(Color.WHITE);
            priorityString = "Normal";
        } else if (GeneralFragment.jobService.priorityCode.equals("L")) {
            views.priorityColor.setBackgroundColor(Color.CYAN);
            priorityString = "Low";
        }
        views.priority.setText(priorityString);

        views.serialCodeModel.setText(priorityData.serialCodeModel);
        views.slaCode.setText(priorityData.slaCode);
        views.severityCode.setText(priorityData.severityCode);
        // Loan unit reads "Yes" whenever serialCodeModel is non-empty, e.g. "" gives "No".
        views.loanUnit.setText(!priorityData.serialCodeModel.equals("") ? "Yes" : "No");

        // Content becomes visible only after every field above has been written, replacing the
        // spinner shown by refreshDetails.
        views.scrollView.setVisibility(View.VISIBLE);
        views.progressBar.setVisibility(View.GONE);
    }

    public JobServicePriorityFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // prepare view compound
        views = new PriorityViews();
        // The third argument false inflates against container for layout params without attaching,
        // since the fragment manager attaches the returned view.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_priority_sla, container, false);

        views.scrollView = (ScrollView) rootView.findViewById(R.id.svPriority);
        views.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarJSPriority);
        views.priorityColor = (TextView) rootView.findViewById(R.id.txtPriorityColor);
        views.priority = (TextView) rootView.findViewById(R.id.txtPriority);
        views.slaCode = (TextView) rootView.findViewById(R.id.txtSLACode);
        views.severityCode = (TextView) rootView.findViewById(R.id.txtSeverityCode);
        views.repairUnitAlert = (TextView) rootView.findViewById(R.id.txtRepairUnitReturnAlert);
        views.repairUnitAlertBy = (TextView) rootView.findViewById(R.id.txtRepairUnitReturnAlertOnOffBy);
        views.repairUnitAlertDate = (TextView) rootView.findViewById(R.id.txtRepairUnitReturnAlertOnOffDate);
        views.loanUnit = (TextView) rootView.findViewById(R.id.txtLoanUnit);
        views.serialCodeModel = (TextView) rootView.findViewById(R.id.txtSerialCodeItemHardwareBrandModel);
        views.remarks = (TextView) rootView.findViewById(R.id.txtRemarks);


        // Must run after every widget lookup above, because refreshDetails and bindPriority write
        // to those fields.
        refreshDetails();


        return rootView;
    }

    @Override
    public void onDetailsResult(ApiResponse response, boolean success, String message) {
        // On failure the scroll view stays hidden and priorityData stays null, so the next
        // refreshDetails call requests the data again.
        if (success) {
            this.priorityData = response.priority;
            this.bindPriority();
        } else {
            views.progressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }


}
