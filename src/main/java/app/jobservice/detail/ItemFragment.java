/*
 * Shows the hardware item of a job in two parts: serial, project and IMACD codes come straight
 * from GeneralFragment.jobService, while tag, hardware, brand, model and case fields come from
 * ItemData fetched for JobServiceDetail.jobNo. The fetched item is kept in a field, so later view
 * creations show it without a new request. After a fetch, showItem prints the values unchanged;
 * from the stored item, loadItem replaces empty codes with "-" and an IMACD case of "0" with Not
 * Applicable.
 */
package app.jobservice.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.JobServiceDetail;

import app.model.ItemData;
import app.request.JobServiceFetcher;
import app.response.ApiResponse;
import my.com.ne.jobdeskapps.R;

public class ItemFragment extends Fragment implements JobServiceFetcher.DetailsCallback {

    private final String logTag = "JSDetailItemFrag";

    ItemViews views;
    ViewGroup rootView;

    /**
     * Null until a fetch succeeds; once set, loadItem skips the request.
     */
    ItemData item;
    boolean requested = false;

    @Override
    public void onDetailsResult(ApiResponse apiResponse, boolean success, String message) {
        if (success) {
            this.item = apiResponse.item;

            Log.i(logTag, item.pastReportedCase + " | " + item.imacdCase);

            showItem();
        }
        else {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            // Failure hides the progress bar but leaves the scroll view gone, so the screen stays
            // empty apart from the toast.
            views.progress.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the content only after every fetched field is written.
     */
    private void showItem() {
        views.tagId.setText(item.tagId);
        views.hardwareCode.setText(item.hardwareCode);
        views.brandCode.setText(item.brandCode);
        views.modelCode.setText(item.modelCode);
        views.pastReportedCase.setText(item.pastReportedCase);
        views.imacdCase.setText(item.imacdCase);

        views.scrollView.setVisibility(View.VISIBLE);
        views.progress.setVisibility(View.GONE);
    }

    private void loadItem() {
        // Hides content and shows progress first; the cached branch below reverses this at once.
        views.scrollView.setVisibility(View.GONE);
        views.progress.setVisibility(View.VISIBLE);

        // Empty codes show "-", e.g. an itemSerialCode of "" displays "-"; a null code throws
        // NullPointerException.
        views.serialCode.setText((GeneralFragment.jobService.itemSerialCode.equals("")) ? "-" : GeneralFragment.jobService.itemSerialCode);
        views.projectCode.setText((GeneralFragment.jobService.itemProjectCode.equals("")) ? "-" : GeneralFragment.jobService.itemProjectCode);
        views.imacd.setText((GeneralFragment.jobService.imacd.equals("")) ? "-" : GeneralFragment.jobService.imacd);

        if (item == null) {
            // The result arrives in onDetailsResult with this fragment as the callback.
            new JobServiceFetcher(getContext()).fetchJobServiceDetails(JobServiceDetail.jobNo, "item", this);
        }
        else {
            views.tagId.setText(item.tagId);
            views.hardwareCode.setText((item.hardwareCode.equals("")) ? "-" : item.hardwareCode);
            views.brandCode.setText((item.brandCode.equals("")) ? "-" : item.brandCode);
            views.modelCode.setText((item.modelCode.equals("")) ? "-" : item.modelCode);
            views.pastReportedCase.setText(item.pastReportedCase);
            // An IMACD case of "0" shows Not Applicable; other values show as they are.
            views.imacdCase.setText((item.imacdCase.equals("0")) ? "Not Applicable" : item.imacdCase);

            views.scrollView.setVisibility(View.VISIBLE);
            views.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new ItemViews();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_item, container, false);

        views.serialCode =  rootView.findViewById(R.id.txtItemSerialCode);
        views.projectCode = rootView.findViewById(R.id.txtItemsProjectCode);
        views.imacd = rootView.findViewById(R.id.txtImacd);
        views.tagId = rootView.findViewById(R.id.txtTagID);
        views.hardwareCode = rootView.findViewById(R.id.txtHardwareCode);
        views.brandCode = rootView.findViewById(R.id.txtBrandCode);
        views.modelCode = rootView.findViewById(R.id.txtModeCode);
        views.pastReportedCase = rootView.findViewById(R.id.txtPastReportedCase);
        views.imacdCase = rootView.findViewById(R.id.txtIMACDCase);

        views.scrollView = (ScrollView) rootView.findViewById(R.id.svJSDetailItem);
        views.progress = (ProgressBar) rootView.findViewById(R.id.progressBarJSDetailItem);

        rootView.setTag(views);

        // Called after all views are found, since loadItem writes to most of them.
        loadItem();

        return rootView;
    }

    private class ItemViews {
        TextView serialCode;
        TextView projectCode;
        TextView imacd;
        TextView tagId;
        TextView hardwareCode;
        TextView brandCode;
        TextView modelCode;
        TextView pastReportedCase;
        TextView imacdCase;

        ScrollView scrollView;
        ProgressBar progress;
    }
}
