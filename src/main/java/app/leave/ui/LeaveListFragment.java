/*
 * Shows the user's leave applications of one type in a list and opens a detail screen for a tapped
 * row. On each resume, loadLeaveList runs with the type held in LeaveList.selectedStatus. Items
 * are cached per type in the AppsHeader singleton. When isFlagByType reports true for the type,
 * the cached items are shown directly. Otherwise they are fetched with the session's user code,
 * stored and shown, and markReloadByType is called. A dialog the user cannot cancel stays up
 * during each load and is dismissed on every path.
 */
package app.leave.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.leave.LeaveDetail;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.ArrayList;

import app.adapter.LeaveListAdapter;
import app.core.UserSession;
import app.request.LeaveRequestManager;

import my.com.ne.jobdeskapps.R;

public class LeaveListFragment extends Fragment {
    private final String logTag = "LeaveListFragment";
    LeaveListAdapter adapter;
    ListView leaveListView;
    ViewGroup rootView;
    LeaveRequestManager leaveService;
    ProgressDialog loadingDialog;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.util.Log.i(logTag,"OnCreateView - LeaveListFragment");
        this.rootView = (ViewGroup)inflater.inflate(R.layout.fragment_leave_list, container, false);
        this.leaveService = new LeaveRequestManager(getActivity());
        this.loadingDialog = new ProgressDialog(getActivity());
        this.loadingDialog.setCancelable(false);
        this.leaveListView = (ListView)rootView.findViewById(R.id.leaveListView);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.pLeaveBar1);
        // The adapter starts with null items; the list fills once loadLeaveList calls setItems.
        this.adapter = new LeaveListAdapter(getContext(), null);
        this.leaveListView.setAdapter(this.adapter);
        leaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i(logTag, "id : " + id);
                Intent intent = new Intent(getContext(), LeaveDetail.class);
                // The extra named "id" carries the row position, not the row id logged above.
                intent.putExtra("id", position);
                startActivity(intent);
            }
        });

        android.util.Log.i(logTag,"LeaveListFragment created");

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.util.Log.i(logTag,"LeaveListFragment is on Resume");
        // Runs on every resume with the static LeaveList.selectedStatus, so it follows whichever type
        // was last set there.
        loadLeaveList(LeaveList.selectedStatus);
    }

    public void loadLeaveList(String leaveType) {
        loadingDialog.setMessage(getResources().getString(R.string.loading_data));
        loadingDialog.show();

        // The network path runs only when the flag for this type is false. Otherwise the cached
        // items are shown and the dialog is closed at once.
        if (!AppsHeader.getInstance().isFlagByType(leaveType)) {
            leaveService.fetchLeaveList(UserSession.getInstance(getContext()).getUserCode(), leaveType, new LeaveRequestManager.LeaveCallback() {
                @Override
                public void onResult(ArrayList data, boolean success, String msg) {
                    if (success && !msg.equals("Empty")) {
                        if (data == null)
                            android.util.Log.i(logTag, "Data is null");

                        // Data that is null is logged but still stored and shown.
                        AppsHeader.getInstance().setItemsByType(data, leaveType);
                        adapter.setItems(AppsHeader.getInstance().getItemsByType(leaveType));
                        AppsHeader.getInstance().markReloadByType(leaveType);
                    } else {
                        // On failure or "Empty", the list is not marked loaded and msg is shown;
                        // "Empty" also empties this type's cached list and shows it.
                        if (success) {
                            AppsHeader.getInstance().clearItemsByType(leaveType);
                            adapter.setItems(AppsHeader.getInstance().getItemsByType(leaveType));
                        }
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after both outcomes, so the non-cancelable dialog closes once the
                    // callback runs.
                    loadingDialog.dismiss();
                }
            });
        } else {
            adapter.setItems(AppsHeader.getInstance().getItemsByType(leaveType));
            loadingDialog.dismiss();
        }
    }
}
