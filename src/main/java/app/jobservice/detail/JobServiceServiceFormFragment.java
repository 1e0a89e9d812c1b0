/*
 * Shows the service forms of the current job in an expandable list, allowing one expanded group at
 * a time. onCreateView creates the ServiceFormAdapter, installs a listener that collapses the
 * previously expanded group, finds the progress bar and then calls loadServiceForms.
 * loadServiceForms hides the list and requests the "serviceforms" details for
 * JobServiceDetail.jobNo unless a non-empty list is already cached. The anonymous callback stores
 * the result in serviceForms, hands it to the adapter and shows the list again.
 */
package app.jobservice.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.request.JobServiceFetcher;

import com.tordario.jobdeskapps.activity.JobServiceDetail;

import java.util.ArrayList;

import app.adapter.ServiceFormAdapter;

import app.response.ApiResponse;

import my.com.ne.jobdeskapps.R;

public class JobServiceServiceFormFragment extends Fragment {

    private class ServiceFormViews {
        ExpandableListView listView;
        ProgressBar progressBar;
    }

    // log tag
    private final String tag = "JSDetailSFFrag";

    // UI
    ServiceFormViews views;
    ViewGroup rootView;
    ServiceFormAdapter adapter;

    // data
    private ArrayList serviceForms;
    /**
     * Position of the group last expanded, or -1 while no group has been expanded.
     */
    private int expandedGroup = -1;

    private void loadServiceForms() {

        views.listView.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);

        // An empty list counts as not loaded, so a job with no forms triggers a new request every
        // time this runs.
        if (serviceForms == null || serviceForms.size() == 0) {
            JobServiceFetcher fetcher = new JobServiceFetcher(getContext());
            fetcher.fetchJobServiceDetails(JobServiceDetail.jobNo, "serviceforms", new JobServiceFetcher.DetailsCallback() {
                @Override
                public void onDetailsResult(ApiResponse response, boolean success, String message) {
                    if (success) {
                        // A successful reply whose message is "Empty" leaves both the cache and
                        // the adapter as they were.
                        if (!message.equals("Empty")) {
                            serviceForms = response.serviceForms;
                            adapter.setItems(response.serviceForms);
                        }
                    } else {
                        // On failure the adapter receives null, clearing whatever it showed.
                        adapter.setItems(null);
                    }

                    // The list is shown again in every outcome, success or failure, so the spinner
                    // never stays up.
                    views.listView.setVisibility(View.VISIBLE);
                    views.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // reuse the already loaded service forms
            adapter.setItems(serviceForms);

            views.listView.setVisibility(View.VISIBLE);
            views.progressBar.setVisibility(View.GONE);
        }
    }

    public JobServiceServiceFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "OnCreatedView started");
        views = new ServiceFormViews();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_service_form, container, false);

        views.listView = (ExpandableListView) rootView.findViewById(R.id.elvServiceForms);

        // set adapter
        adapter = new ServiceFormAdapter();
        views.listView.setAdapter(adapter);

        // keep only one group expanded at a time
        views.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 2 is open and the user expands group 5, so group 2 is collapsed
                // and expandedGroup becomes 5; re-expanding group 5 itself collapses nothing.
                if (expandedGroup != -1)
                    if (groupPosition != expandedGroup)
                        views.listView.collapseGroup(expandedGroup);
                expandedGroup = groupPosition;
            }
        });

        // Must be found before loadServiceForms runs, since that method toggles the progress bar
        // straight away.
        views.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarJSDetailSF);

        // Stores the holder on the root view so anything holding the view can reach its widgets.
        rootView.setTag(views);
        loadServiceForms();

        return rootView;
    }


}
