/*
 * Loads and shows the job service list for one category, keeping fetched lists in the shared
 * AppsHeader so they outlive the fragment. onResume reads the category from the host activity's
 * intent into a static field and either fetches through JobServiceFetcher or redisplays the cached
 * list. A fetch stores its result with distributeList and redraws with refreshAdapter, and sortBy
 * reorders the same cached list. After a successful non-empty fetch while the session's first-time
 * flag is set, syncOnHoldForms replaces the on-hold service forms stored on the device. Row taps
 * go to the listener given to setListener, which has to be set before the first tap.
 */
package com.tordario.jobdeskapps.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import adapter.JobServiceAdapter;
import callback.ActionCallback;
import callback.HoldFormsCallback;
import app.core.ApiClient;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.request.JobServiceFetcher;
import app.request.ServerApi;
import app.response.JobItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import my.com.ne.jobdeskapps.R;

/*
 * List of job services for the category passed in the intent ("I", "R" or "C")
 */

public class JSFragmentA extends Fragment {
    private final String tag = "JSFragmentA";

    // view
    ListView listView;
    JobServiceAdapter adapter;

    //handler
    ProgressDialog progressDialog;
    ApiClient serviceFormHelper;
    ServiceFormDialogs dialogHelper;
    OnJobServiceSelectedListener listener;
    JobServiceFetcher jobServiceLoader;

    // variable
    private static String category;
    String userCode;

    /**
     * Each category letter has its own AppsHeader slot: "I" primary, "R" secondary, "C" alternate;
     * any other value stores nothing. refreshAdapter and sortBy read the same slots.
     */
    private void distributeList(ArrayList list) {
        switch (category) {
            case "I":
                AppsHeader.getInstance().setPrimaryItems(list);
                break;
            case "R":
                AppsHeader.getInstance().setSecondaryItems(list);
                break;
            case "C":
                AppsHeader.getInstance().setAlternateItems(list);
                break;
        }
    }

    /**
     * The static field is shared by every instance and holds whatever the most recent onResume
     * read; it is null until one has run.
     */
    public static String getCategory() {
        return category;
    }

    /**
     * Runs while the load dialog is still showing and takes over dismissing it. On success the
     * stored forms are deleted before the new ones are inserted, and the first-time flag is
     * cleared only if the insert succeeds, so a failed save leads to another sync on the next
     * load.
     */
    private void syncOnHoldForms() {
        progressDialog.setMessage("Get Progressing Service Forms...");
        ServerApi.getInstance(getActivity()).fetchOnHoldServiceForms(new HoldFormsCallback() {
            @Override
            public void onResult(ArrayList svForms, boolean status, String message) {
                // The fragment may have been detached by the time the reply arrives; without an
                // activity there is no context for the database or a toast.
                if (getActivity() == null) return;
                if (status) {
                    final FieldServiceDatabase fieldServiceDatabase = new FieldServiceDatabase(getActivity());
                    fieldServiceDatabase.deleteServiceForms();

                    fieldServiceDatabase.insertServiceForms(svForms, new ActionCallback() {
                        @Override
                        public void onComplete(boolean e) {
                            if (e) {
                                UserSession.getInstance(getActivity()).setSfFirstTime(false);
                            } else {
                                Toast.makeText(getActivity(), "Failed to save On Hold Service Form to device", Toast.LENGTH_SHORT).show();
                            }
                            // The database is closed inside the insert callback, after the write
                            // reports back, rather than right after the insert call.
                            fieldServiceDatabase.close();
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void refreshAdapter(){
        switch (category) {
            case "I":
                adapter.setItems(AppsHeader.getInstance().getPrimaryItems());
                break;
            case "R":
                adapter.setItems(AppsHeader.getInstance().getSecondaryItems());
                break;
            case "C":
                adapter.setItems(AppsHeader.getInstance().getAlternateItems());
                break;
        }
    }

    /**
     * Sorts the category's cached list by "jobserviceno" or "date"; sortMode 0 is ascending and
     * 1 descending.
     */
    public void sortBy(final String sortVal, final int sortMode) {
        // The chosen list is sorted in place, so the new order stays in AppsHeader and survives
        // later refreshAdapter calls until the next fetch replaces the list.
        ArrayList<JobItem> list = category.equals("I") ? AppsHeader.getInstance().getPrimaryItems()
                : category.equals("R") ? AppsHeader.getInstance().getSecondaryItems() : AppsHeader.getInstance().getAlternateItems();
        Collections.sort(list, new Comparator<JobItem>() {
            @Override
            public int compare(JobItem a, JobItem b) {
                // Any sortVal other than "date" sorts by job service number. sortMode 0 keeps the
                // natural order and any other value negates it; for example, if a.compareTo(b)
                // gives 3, mode 1 returns -3 and b comes first.
                int order = sortVal.equals("date") ? a.jobService.jobServiceDate.compareTo(b.jobService.jobServiceDate)
                        : a.jobService.jobServiceNo.compareTo(b.jobService.jobServiceNo);
                return sortMode == 0 ? order : -order;
            }
        });
        refreshAdapter();
    }

    /**
     * Public so JobDesk's reload action can call it; it shows the dialog itself, and every branch
     * of the callback dismisses it either directly or through syncOnHoldForms.
     */
    public void loadJobServices() {
        progressDialog.setMessage("Getting Job Service data....");
        progressDialog.show();
        JobServiceFetcher.JobServiceQuery query = new JobServiceFetcher.JobServiceQuery();

        query.userCode = UserSession.getInstance(getActivity()).getUserCode();
        // The category letter goes to the server as the status filter, alongside the current user
        // code.
        query.status = category;

        jobServiceLoader.fetchJobServiceList(query, new JobServiceFetcher.ListCallback() {
            @Override
            public void onListResult(ArrayList jobServices, boolean status, String message) {
                // A fragment left before the reply has no activity to show it in.
                if (getActivity() == null) return;
                if (status) {
                    // With "Empty", the cached list for this category and the shown list are
                    // emptied.
                    if (message.equals("Empty")) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        // startReloadByType is called for this category before its slot is
                        // replaced, on both the empty and the filled path.
                        AppsHeader.getInstance().startReloadByType(category);
                        distributeList(new ArrayList());
                        refreshAdapter();
                        progressDialog.dismiss();
                    } else {
                        AppsHeader.getInstance().startReloadByType(category);
                        distributeList(jobServices);
                        refreshAdapter();

                        // The on-hold form sync starts only from this successful, non-empty path.
                        if (UserSession.getInstance(getActivity()).isSfFirstTime())
                            syncOnHoldForms();
                        else
                            progressDialog.dismiss();
                    }
                } else {
                    // A failed fetch leaves the cached list and the shown rows unchanged and shows
                    // no message.
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void setListener(OnJobServiceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_jsfragment, container, false);

        // control initialize
        listView = root.findViewById(R.id.listView);
        adapter = new JobServiceAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the id of the job service in the tapped row.
                listener.onJobServiceSelected(adapter.getItem(position).jobService.id);
            }
        });


        // handler
        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled by the user, so each load path has to dismiss it or the
        // screen stays blocked.
        progressDialog.setCancelable(false);

        serviceFormHelper = new ApiClient(getActivity());
        dialogHelper = new ServiceFormDialogs(getActivity());
        jobServiceLoader = new JobServiceFetcher(getActivity());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        userCode = UserSession.getInstance(JSFragmentA.this.getActivity()).getUserCode();
        // The category is reread on every resume from the host's intent, overwriting the static
        // value that getCategory returns.
        category = JSFragmentA.this.getActivity().getIntent().getStringExtra("category");
        Log.i("FragmentA", category);

        switch (category) {
            case "I":
                // A fetch happens when the slot is null or empty, or when AppsHeader does not
                // report a reload for this category; only a non-empty slot with a reload reported
                // is redrawn from cache without a network call. "R" and "C" below use the same
                // test, and any other category does neither.
                if (AppsHeader.getInstance().getPrimaryItems() == null || AppsHeader.getInstance().getPrimaryItems().size() == 0 || !AppsHeader.getInstance().isReloadingFor(category)) {
                    Log.i(tag, "In Progress is changing content "+(AppsHeader.getInstance().getPrimaryItems()==null?"null":"")+" "+ AppsHeader.getInstance().isReloadingFor(category)+ " "+(AppsHeader.getInstance().getPrimaryItems()==null?0:AppsHeader.getInstance().getPrimaryItems().size()));
                    loadJobServices();
                } else refreshAdapter();
                break;
            case "R":
                if (AppsHeader.getInstance().getSecondaryItems() == null || AppsHeader.getInstance().getSecondaryItems().size() == 0 || !AppsHeader.getInstance().isReloadingFor(category)) {
                    Log.i(tag, "Repair is changing content");
                    loadJobServices();
                } else refreshAdapter();
                break;
            case "C":
                if (AppsHeader.getInstance().getAlternateItems() == null || AppsHeader.getInstance().getAlternateItems().size() == 0 || !AppsHeader.getInstance().isReloadingFor(category)) {
                    Log.i(tag, "Completed is changing content");
                    loadJobServices();
                } else refreshAdapter();
                break;
        }
    }

    /**
     * JobDesk implements this and opens the detail screen for the id.
     */
    public interface OnJobServiceSelectedListener {
        public void onJobServiceSelected(String idNo);
    }
}
