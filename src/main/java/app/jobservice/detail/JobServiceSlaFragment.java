/*
 * Shows a job service's SLA code, severity code and remarks, plus penalty, planned and actual
 * times for IRT, PRT and ORT. onCreateView caches the widgets in an SlaViews holder and calls
 * refreshSla. refreshSla hides the content, shows the spinner, and either requests the "sla"
 * details with this fragment as the callback or binds the cached slaData. onDetailsResult stores
 * response.sla and calls bindSlaData, which fills every field and swaps the spinner for the
 * content. A failed request hides the spinner and shows the message in a toast.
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

import app.request.JobServiceFetcher;

import app.text.TextFormatter;

import app.response.ApiResponse;

import app.model.SlaInfo;

import my.com.ne.jobdeskapps.R;

public class JobServiceSlaFragment extends Fragment implements JobServiceFetcher.DetailsCallback {
    private class SlaViews {

        TextView slaCode;
        TextView severityCode;
        TextView remarks;

        TextView penaltyIrt;
        TextView planIrt;
        TextView actualIrt;

        TextView penaltyPrt;
        TextView planPrt;
        TextView actualPrt;

        TextView penaltyOrt;
        TextView planOrt;
        TextView actualOrt;

        ScrollView scrollView;

        ProgressBar progressBar;
    }

    private final String tag = "JSDetailSLAFragment";

    // UI
    SlaViews views;
    View rootView;

    // data
    SlaInfo slaData;

    public JobServiceSlaFragment() {
    }

    /**
     * All nine time fields go through DateUtils.formatDateMonthAbbrev, so their display format
     * depends only on that helper.
     */
    private void bindSlaData() {
        views.slaCode.setText(slaData.slaCode);
        views.severityCode.setText(slaData.severityCode);

        views.penaltyIrt.setText(DateUtils.formatDateMonthAbbrev(slaData.penaltyIrt));
        views.penaltyPrt.setText(DateUtils.formatDateMonthAbbrev(slaData.penaltyPrt));

        views.penaltyOrt.setText(DateUtils.formatDateMonthAbbrev(slaData.penaltyOrt));
        views.planIrt.setText(DateUtils.formatDateMonthAbbrev(slaData.planIrt));
        views.planOrt.setText(DateUtils.formatDateMonthAbbrev(slaData.planOrt));

        views.planPrt.setText(DateUtils.formatDateMonthAbbrev(slaData.planPrt));
        views.actualIrt.setText(DateUtils.formatDateMonthAbbrev(slaData.actualIrt));
        views.actualOrt.setText(DateUtils.formatDateMonthAbbrev(slaData.actualOrt));

        views.actualPrt.setText(DateUtils.formatDateMonthAbbrev(slaData.actualPrt));

        // Remarks pass through TextFormatter.format rather than being set as raw text.
        views.remarks.setText(TextFormatter.format(slaData.remarks));

        // Content is revealed only after every field is written, undoing the hiding done in
        // refreshSla.
        views.scrollView.setVisibility(View.VISIBLE);
        views.progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the content and shows the spinner first, so stale or empty fields are not visible
     * while the data loads.
     */
    private void refreshSla() {
        views.scrollView.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);

        // Without cached data a request is sent and binding happens later in onDetailsResult;
        // otherwise binding is immediate.
        if (slaData == null) {
            JobServiceFetcher fetcher = new JobServiceFetcher(getContext());
            fetcher.fetchJobServiceDetails(GeneralFragment.getJobServiceNo(), "sla", this);
        } else
            bindSlaData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // prepare views cache
        views = new SlaViews();
        rootView = inflater.inflate(R.layout.fragment_jobservice_detail_sla, container, false);

        views.slaCode = (TextView) rootView.findViewById(R.id.txtSLACode2);
        views.severityCode = (TextView) rootView.findViewById(R.id.txtSeverityCode2);
        views.remarks = (TextView) rootView.findViewById(R.id.txtRemarks);
        views.penaltyIrt = (TextView) rootView.findViewById(R.id.txtPenaltyIRT);
        views.planIrt = (TextView) rootView.findViewById(R.id.txtPlanIRT);
        views.actualIrt = (TextView) rootView.findViewById(R.id.txtActualIRT);
        views.penaltyOrt = (TextView) rootView.findViewById(R.id.txtPenaltyORT);
        views.planOrt = (TextView) rootView.findViewById(R.id.txtPlanORT);
        views.actualOrt = (TextView) rootView.findViewById(R.id.txtActualORT);
        views.penaltyPrt = (TextView) rootView.findViewById(R.id.txtPenaltyPRT);
        views.planPrt = (TextView) rootView.findViewById(R.id.txtPlanPRT);
        views.actualPrt = (TextView) rootView.findViewById(R.id.txtActualPRT);

        views.scrollView = (ScrollView) rootView.findViewById(R.id.svJSDetailSLA);
        views.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarJSDetailSLA);

        // Stores the widget holder on the root view so code holding the view can reach the cached
        // widgets.
        rootView.setTag(views);

        // Called last, because refreshSla and bindSlaData write to every widget looked up above.
        refreshSla();
        return rootView;
    }

    @Override
    public void onDetailsResult(ApiResponse response, boolean success, String message) {
        // On success the response is cached in slaData before binding, so later view recreations
        // skip the network call.
        if (success) {
            this.slaData = response.sla;
            bindSlaData();
        } else {
            // On failure the scroll view stays hidden and slaData stays null, so the next
            // refreshSla tries the request again.
            views.progressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
