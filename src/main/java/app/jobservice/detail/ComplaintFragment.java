/*
 * Shows the complaint details of the job held in GeneralFragment.jobService. Once the view exists,
 * onViewCreated binds the stored fields and hides the progress bar, then requests the complaint
 * text by GeneralFragment's job number; a successful result replaces the complaints text and
 * reveals the scroll view. GeneralFragment.setJobService must have run first, or the field reads
 * throw NullPointerException. The request is repeated each time the view is created, with no
 * caching.
 */
package app.jobservice.detail;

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
import app.text.TextFormatter;
import app.model.ComplaintData;
import app.request.JobServiceFetcher;
import app.response.ApiResponse;
import my.com.ne.jobdeskapps.R;

public class ComplaintFragment extends Fragment implements JobServiceFetcher.DetailsCallback {

    private final String logTag = "JSDetailComplaintFrag";

    ViewGroup rootView;

    /**
     * Set only by a successful fetch; nothing here reads it before then.
     */
    ComplaintData complaint;

    ComplaintViews views;

    @Override
    public void onDetailsResult(ApiResponse apiResponse, boolean success, String message) {
        // On failure only a toast appears; the progress bar was already hidden by
        // bindComplaintFields and the scroll view is left as it is.
        if (success) {
            complaint = apiResponse.complaint;
            showComplaint();
        }
        else {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void showComplaint() {
        // Replaces the text formatted by bindComplaintFields with the fetched complaint text as
        // is.
        views.complaints.setText(complaint.complaints);

        views.scrollView.setVisibility(View.VISIBLE);
        views.progress.setVisibility(View.GONE);
    }

    /**
     * Fills every label from the shared job object, so it needs the views found in onCreateView.
     */
    private void bindComplaintFields() {
        views.complainCode.setText(GeneralFragment.jobService.complainCode);
        views.caseId.setText(GeneralFragment.jobService.caseId);
        views.faultCategory.setText(GeneralFragment.jobService.faultTypeCategoryCode);
        views.faultSubCategory.setText(GeneralFragment.jobService.faultTypeSubCategoryCode);
        views.faultType.setText(GeneralFragment.jobService.faultTypeCode);
        views.serviceType.setText(GeneralFragment.jobService.serviceType);
        // Only the exact string "1" shows Yes; any other value shows No, and null throws.
        views.requestForQuotation.setText((GeneralFragment.jobService.requestForQuotation.equals("1")) ? "Yes" : "No");
        views.reportedVia.setText(GeneralFragment.jobService.reportedVia);
        // Reported time goes through the same DateUtils formatter as the general tab's job date.
        views.reportedTime.setText(DateUtils.formatDateMonthAbbrev(GeneralFragment.jobService.reportedTime));
        views.complaints.setText(TextFormatter.format(GeneralFragment.jobService.complaints));
        // Hidden before the fetch starts, so no progress shows while the complaint text loads.
        views.progress.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new ComplaintViews();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_complaints, container, false);

        views.complainCode =  rootView.findViewById(R.id.txtComplainCode);
        views.caseId = rootView.findViewById(R.id.txtCaseID);
        views.faultCategory = rootView.findViewById(R.id.txtFaultTypeCategoryCode);
        views.faultSubCategory = rootView.findViewById(R.id.txtFaultTypeSubCategoryCode);
        views.faultType = rootView.findViewById(R.id.txtFaultTypeCode);
        views.serviceType = rootView.findViewById(R.id.txtServiceType);
        views.requestForQuotation = rootView.findViewById(R.id.txtRequestForQuotation);
        views.reportedVia = rootView.findViewById(R.id.txtReportedVia);
        views.reportedTime = rootView.findViewById(R.id.txtReportedTime);
        views.complaints = rootView.findViewById(R.id.txtComplaints);

        views.scrollView = (ScrollView) rootView.findViewById(R.id.svComplaint);
        views.progress = (ProgressBar) rootView.findViewById(R.id.progressBarJSComplaint);

        // Fields are bound later in onViewCreated, once this view has been returned.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindComplaintFields();
        // The result arrives in onDetailsResult, this fragment being the callback.
        new JobServiceFetcher(getContext()).fetchJobServiceDetails(GeneralFragment.getJobServiceNo(), "complaint", this);
    }

    private class ComplaintViews {
        TextView complainCode;
        TextView caseId;
        TextView faultCategory;
        TextView faultSubCategory;
        TextView faultType;
        TextView serviceType;
        TextView requestForQuotation;
        TextView reportedVia;
        TextView reportedTime;
        TextView complaints;

        ScrollView scrollView;
        ProgressBar progress;
    }
}
