/*
 * Shows the general and customer summary of one job service and lets the user call its contacts.
 * The job is held in a static field set through setJobService, which the complaint and item tabs
 * also read, so it must be set before any of them create views. onCreateView finds all labels,
 * wires the three call icons to onClick, and fills the labels only when a job is set. onClick
 * takes the number from the label the user sees and passes it to CallHelper.
 */
package app.jobservice.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.CallHelper;
import app.core.DateUtils;
import app.model.JobServiceData;
import my.com.ne.jobdeskapps.R;

public class GeneralFragment extends Fragment implements View.OnClickListener {

    private final String logTag = "JSDetailGeneralFrag";

    ViewGroup rootView;
    /**
     * Static, so one job is shared by every instance and by the sibling tabs, and it stays after
     * this fragment is destroyed.
     */
    protected static JobServiceData jobService;
    GeneralViews views;

    /**
     * Throws NullPointerException if no job has been set.
     */
    public static String getJobServiceNo() {
        return jobService.jobServiceNo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a fresh holder each call, since the layout is inflated again whenever the view is
        // recreated.
        views = new GeneralViews();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_general_customer_summary, container, false);

        views.jobServiceNo =  (TextView) rootView.findViewById(R.id.txtJobServiceNo);
        views.jobServiceDate = (TextView) rootView.findViewById(R.id.txtJobServiceDate);
        views.assigneeCode =  (TextView) rootView.findViewById(R.id.txtAssigneeCode);
        views.jobServiceStatus =  (TextView) rootView.findViewById(R.id.txtJobServiceStatus);
        views.customerJobNo = (TextView) rootView.findViewById(R.id.txtCustomerJobNo);
        views.customerCode = (TextView) rootView.findViewById(R.id.txtCustomerCode);
        views.branchContactPerson = (TextView) rootView.findViewById(R.id.txtBranchContactPerson);
        views.stateCode = (TextView) rootView.findViewById(R.id.txtStateCode);
        views.branchCode = (TextView) rootView.findViewById(R.id.txtBranchCode);
        views.address = (TextView) rootView.findViewById(R.id.txtAddress);
        views.contactPerson2 =  (TextView) rootView.findViewById(R.id.txtContactPerson2);
        views.callerBy =  (TextView) rootView.findViewById(R.id.txtCallerBy);
        views.userName =  (TextView) rootView.findViewById(R.id.txtUserName);
        views.phoneNo =  (TextView) rootView.findViewById(R.id.txtPhoneNo);

        views.contactPersonIcon = (ImageView) rootView.findViewById(R.id.ivContactPerson);
        views.contactPersonIcon.setOnClickListener(this);
        views.branchContactIcon = (ImageView) rootView.findViewById(R.id.ivBranchContactPerson);
        views.branchContactIcon.setOnClickListener(this);
        views.phoneNoIcon = (ImageView) rootView.findViewById(R.id.ivPhoneNo);
        views.phoneNoIcon.setOnClickListener(this);

        // With no job set, the labels keep their layout text and the icons still respond to
        // clicks.
        if (jobService != null) {
            views.jobServiceNo.setText(jobService.jobServiceNo);
            views.jobServiceDate.setText(DateUtils.formatDateMonthAbbrev(jobService.jobServiceDate));
            views.assigneeCode.setText(jobService.assigneeCode);

            String status;
            // Maps single-letter status codes to labels, e.g. "I" gives In Progress; any other
            // code gives an empty label, and a null status throws NullPointerException in the
            // string switch.
            switch (jobService.status) {
                case "C":
                    status = "Completed";
                    break;
                case "I":
                    status = "In Progress";
                    break;
                case "R":
                    status = "Repair";
                    break;
                case "X":
                    status = "Closed";
                    break;
                default:
                    status = "";
                    break;
            }

            views.jobServiceStatus.setText(status);

            views.customerJobNo.setText(jobService.customerJobNo);
            views.customerCode.setText(jobService.customerCode);
            views.branchContactPerson.setText(jobService.branchContactPerson);
            Log.i(logTag, "BranchContactPerson : " + jobService.branchContactPerson);
            views.stateCode.setText(jobService.stateCode);
            views.branchCode.setText(jobService.branchCode);
            views.address.setText(jobService.address);
            views.contactPerson2.setText(jobService.contactPerson2);
            views.callerBy.setText(jobService.callerBy);
            views.userName.setText(jobService.userName);
            views.phoneNo.setText(jobService.phoneNo);
        }

        // Stores the holder on the root view, as the action-taken and item tabs do.
        rootView.setTag(views);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("JSDetailFragment", "Resume");
    }

    /**
     * Must be called before this tab or the complaint and item tabs create their views.
     */
    public static void setJobService(JobServiceData jobService) {
        GeneralFragment.jobService = jobService;
    }

    private class GeneralViews {
        TextView jobServiceNo;
        TextView jobServiceDate;
        TextView assigneeCode;
        TextView jobServiceStatus;
        TextView customerJobNo;
        TextView customerCode;
        TextView branchContactPerson;
        TextView stateCode;
        TextView branchCode;
        TextView address;
        TextView contactPerson2;
        TextView callerBy;
        TextView userName;
        TextView phoneNo;

        ImageView contactPersonIcon;
        ImageView branchContactIcon;
        ImageView phoneNoIcon;
    }

    @Override
    public void onClick(View v) {
        String contactNo;

        // Contact fields hold the number after the last "/".
        switch (v.getId()) {
            case R.id.ivContactPerson:
                contactNo = views.contactPerson2.getText().toString();
                // For "Desk/0123456789" lastIndexOf gives 4, so the substring is "0123456789";
                // with no "/" it returns -1 and the whole text is kept.
                contactNo = contactNo.substring(contactNo.lastIndexOf("/") + 1, contactNo.length());
                Log.i("ContactPerson", contactNo);
                break;
            case R.id.ivBranchContactPerson:
                contactNo = views.branchContactPerson.getText().toString();
                contactNo = contactNo.substring(contactNo.lastIndexOf("/") + 1, contactNo.length());
                Log.i("BranchContact", contactNo);
                break;
            case R.id.ivPhoneNo:
                // The phone number label is used unchanged.
                contactNo = views.phoneNo.getText().toString();
                break;
            default:
                // Any other view passes an empty string to CallHelper.
                contactNo = "";
        }

        // Reads the shown label rather than jobService, so the number matches what the user sees
        // even if the static job changes later.
        CallHelper.makeCall(getActivity(),  contactNo);
    }
}
