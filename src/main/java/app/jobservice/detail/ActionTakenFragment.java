/*
 * Shows a job's action-taken records in an expandable list. On first view creation it requests
 * them for the job number in JobServiceDetail.jobNo, showing a progress bar until onDetailsResult
 * hands the list to the adapter; later view creations reuse the stored list. A group-expand
 * listener keeps at most one group open by tracking the last expanded position.
 */
package app.jobservice.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.JobServiceDetail;

import java.util.ArrayList;

import app.adapter.ActionTakenAdapter;
import app.request.JobServiceFetcher;
import app.response.ApiResponse;
import my.com.ne.jobdeskapps.R;

public class ActionTakenFragment extends Fragment implements JobServiceFetcher.DetailsCallback {

    private final String logTag = "JSDetailActionTakenFrag";

    ViewGroup rootView;
    ActionTakenAdapter adapter;
    ActionTakenViews views;

    private ArrayList actionsTaken;

    /**
     * Position of the open group, or -1 when none has been expanded yet.
     */
    private int expandedGroup = -1;

    @Override
    public void onDetailsResult(ApiResponse apiResponse, boolean success, String
            message) {
        // Failure clears the adapter and toasts the message; both outcomes then reveal the list
        // and hide the progress bar.
        if (success) {
            actionsTaken = apiResponse.actionsTaken;
            adapter.setData(actionsTaken);
        }
        else {
            adapter.setData(null);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG)
                    .show();
        }
        views.list.setVisibility(View.VISIBLE);
        views.progress.setVisibility(View.GONE);
    }

    private void loadActionTaken() {
        // An empty stored list counts as not loaded, so a job with no actions is requested again
        // on every view creation.
        if (actionsTaken == null || actionsTaken.size() == 0) {
            views.list.setVisibility(View.GONE);
            views.progress.setVisibility(View.VISIBLE);

            new JobServiceFetcher(getContext()).fetchJobServiceDetails(JobServiceDetail.jobNo, "actiontaken", this);
        }
        else {
            adapter.setData(actionsTaken);
            views.list.setVisibility(View.VISIBLE);
            views.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new ActionTakenViews();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jobservice_detail_action_taken, container, false);

        views.list = (ExpandableListView) rootView.findViewById(R.id.elvActionTaken);
        // Keep only one group expanded at a time.
        views.list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding the group that is already recorded collapses nothing.
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    views.list.collapseGroup(expandedGroup);
                }

                expandedGroup = groupPosition;
            }
        });

        views.progress = (ProgressBar) rootView.findViewById(R.id.progressBarJSActionTaken);

        adapter = new ActionTakenAdapter();
        views.list.setAdapter(adapter);
        rootView.setTag(views);

        // Runs after the adapter and views exist, since both branches use them.
        loadActionTaken();

        return rootView;
    }

    private class ActionTakenViews {
        ExpandableListView list;
        ProgressBar progress;
    }
}
