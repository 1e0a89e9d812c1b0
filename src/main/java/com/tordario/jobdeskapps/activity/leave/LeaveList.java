/*
 * Lists cached leave applications for one status in tabs and lets the user act on several at once.
 * onResume takes the status from the LeaveMenu extra, keeping the previous static value when the
 * extra is absent. It shows the bottom bar only if some cached record is selected, then trims its
 * actions by role and status using the same rules as LeaveDetail. Selection changes reported by
 * LeaveListAdapter toggle the bar. An action builds one new LeaveRecord per selected item, lists
 * them for confirmation, and saves them all in one saveLeaves call; on success the status cache is
 * flagged and the pager refiltered.
 */
package com.tordario.jobdeskapps.activity.leave;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.adapter.LeaveListAdapter;
import callback.ActionCallback;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.model.LeaveRecord;
import app.leave.ui.LeaveCalendarFragment;
import app.request.LeaveRequestManager;
import jobdetail.tabs.LeaveTabAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.activity.Settings;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class LeaveList extends BaseActivity implements LeaveListAdapter.SelectionListener, BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String logTag = "LeaveList";
    ViewPager viewPager;
    TabLayout tabLayout;
    LeaveTabAdapter pagerAdapter;
    BottomNavigationView bottomNav;
    ProgressDialog progressDialog;
    ServiceFormDialogs dialogHelper;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Static and read by LeaveDetail to find its record; it stays "P" until a status extra
     * arrives.
     */
    public static String selectedStatus = "P";

    LeaveRequestManager leaveService;
    /**
     * Rebuilt on each submitAction and read later by the confirm callback.
     */
    ArrayList<LeaveRecord> selectedLeaves;

    private void submitAction(String actionCode) {

        ArrayList<LeaveRecord> cachedLeaves =  AppsHeader.getInstance().getItemsByType(selectedStatus);

        selectedLeaves = new ArrayList<>();
        StringBuilder selectedPersonnels = new StringBuilder();

        // Only an empty cache stops here. A non-empty cache with nothing selected still reaches
        // the dialog, with an empty list.
        if (cachedLeaves.size() < 1) {
            Toast.makeText(getApplicationContext(),
                    "No data to update",
                    Toast.LENGTH_LONG).show();
            return;
        }

        String statusName = "";
        // Sets the remark text for each code. "P" has no case, so a forward sends an empty remark.
        switch (actionCode) {
            case "K":
                statusName = "Acknowledged";
                break;
            case "R":
                statusName = "Rejected";
                break;
            case "A":
                statusName = "Approved";
                break;
        }

        for (LeaveRecord data : cachedLeaves) {
            if (data.selected) {
                // Adds one line per selected record as "leaveCode - userCode", e.g. two selections
                // give two lines.
                selectedPersonnels.append(data.leaveCode).append(" - ").append(data.userCode).append("\n");
                //create leave to store selected leave
                LeaveRecord selectedData = new LeaveRecord();
                UserSession session = UserSession.getInstance(getApplicationContext());
                // userCode holds the acting user rather than the applicant, as in LeaveDetail's
                // single update.
                selectedData.userCode = session.getUserCode();
                selectedData.manager = data.manager;
                selectedData.status = actionCode;
                selectedData.remarks = statusName;
                selectedData.leaveCode = data.leaveCode;

                selectedLeaves.add(selectedData);
            }

        }

        String showText = "";
        // The plural wording is used for two or more records; one or zero uses the singular text.
        if (selectedLeaves.size() > 1)
            showText = "These Leave Applications :\n\n" + selectedPersonnels + "\nContinue?";
        else
            showText = "This Leave Application :\n\n" + selectedPersonnels + "\nContinue?";

        dialogHelper.showConfirmDialog("Confirmation", showText, -1, new ServiceFormDialogs.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed)
                    updateLeaves(selectedLeaves);
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateLeaves(ArrayList<LeaveRecord> selectedData) {
        progressDialog.setMessage("Updating...");
        progressDialog.show();

        leaveService.saveLeaves(selectedData, new LeaveRequestManager.LeaveCallback() {
            @Override
            public void onResult(ArrayList data, boolean isSuccess, String message) {
                // On failure only the progress dialog closes, and the bar and the cache are left
                // as they were.
                if (isSuccess) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // Clearing the flag and then calling applyFilter is the same sequence the
                    // reload menu item uses.
                    AppsHeader.getInstance().setFlagByType(selectedStatus, false);
                    pagerAdapter.applyFilter(selectedStatus);
                    bottomNav.setVisibility(View.GONE);
                }

                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        // Called by LeaveListAdapter whenever a selection changes; true shows the action bar and
        // false hides it.
        bottomNav.setVisibility((isSelected) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Integer id = menuItem.getItemId();
        String actionCode = "";
        switch (id) {
            case R.id.action_acknowledge:
                actionCode = "K";
                break;
            case R.id.action_approved:
                actionCode = "A";
                break;
            case R.id.action_reject:
                actionCode = "R";
                break;
            case R.id.action_submit:
                actionCode = "P";
                break;
            default:
                // Unknown ids return true without acting, the same value as a handled action.
                return true;
        }

        if (!actionCode.isEmpty())
            submitAction(actionCode);

        // Returning true shows the tapped item as selected.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_menu);

        progressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by the user, so it stays up until the save callback closes
        // it.
        progressDialog.setCancelable(false);
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);

        bottomNav = findViewById(R.id.bottom_navigation);
        tabLayout = findViewById(R.id.sliding_tabs);
        dialogHelper = new ServiceFormDialogs(this);
        pagerAdapter = new LeaveTabAdapter(this, fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        leaveService = new LeaveRequestManager(this);

        bottomNav.inflateMenu(R.menu.menu_bottom_leave);
        // Hidden until a selection is made; onResume and onSelectionChanged decide when it shows.
        bottomNav.setVisibility(View.GONE);
        bottomNav.setOnNavigationItemSelectedListener(this);
        // Routes the adapter's selection changes to onSelectionChanged.
        LeaveListAdapter.setListener(this);

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leave, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_reload) {
            // Clears the status flag and refilters, which is the same refresh done after a
            // successful save.
            AppsHeader.getInstance().setFlagByType(selectedStatus,false);
            pagerAdapter.applyFilter(selectedStatus);
            return true;
        }
        else if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        else if (id == R.id.action_logout) {
            // This screen closes only when the logout completes with true.
            dialogHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean isLogout) {
                    if (isLogout)
                        LeaveList.this.finish();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The bar is hidden on pause; onResume shows it again if a cached record is still
        // selected.
        bottomNav.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(logTag, "LeaveList class is on Resume");

        // Without the extra the last static value stays, e.g. "P" on the first launch.
        selectedStatus = getIntent().hasExtra(LeaveMenu.LEAVE_STATUS_EXTRA) ? getIntent().getStringExtra(LeaveMenu.LEAVE_STATUS_EXTRA) : selectedStatus;

        bottomNav.setVisibility(View.GONE);
        // This visibility check runs before the role check below, which can hide the bar again.
        for (LeaveRecord item : (ArrayList<LeaveRecord>) AppsHeader.getInstance().getItemsByType(selectedStatus)) {
            if (item.selected) {
                bottomNav.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Same rule as in LeaveDetail: the bar stays only for role "1", or for users holding both
        // "14001" and "14003".
        if (!UserSession.getInstance(this).hasRole("1") &&
                (!UserSession.getInstance(this).hasFunctionRole("14001")
                        ||
                        !UserSession.getInstance(this).hasFunctionRole("14003"))) {
            bottomNav.getMenu().removeItem(R.id.action_acknowledge);
            bottomNav.getMenu().removeItem(R.id.action_approved);
            bottomNav.getMenu().removeItem(R.id.action_reject);
            bottomNav.getMenu().removeItem(R.id.action_submit);
            bottomNav.setVisibility(View.GONE);

        } else {
            Log.i(logTag, "This User is Not Manager/Has Approval Button On");
            // Removals follow LeaveDetail: status "A" keeps only Acknowledge, and status "P" picks
            // Approve or Forward from the package's role set.
            switch (selectedStatus) {
                case "A":
                    bottomNav.getMenu().removeItem(R.id.action_approved);
                    bottomNav.getMenu().removeItem(R.id.action_reject);
                    bottomNav.getMenu().removeItem(R.id.action_submit);
                    break;
                case "P":

                    switch (AppsHeader.getInstance().getAppPackage()){
                        case "my.com.benuadigital.jobdeskapps":
                            if(!UserSession.getInstance(this).hasRole("1")
                            &&
                            !UserSession.getInstance(this).hasRole("37")
                            &&
                            !UserSession.getInstance(this).hasRole("43"))
                                bottomNav.getMenu().removeItem(R.id.action_approved);
                            else
                                bottomNav.getMenu().removeItem(R.id.action_submit);
                            break;
                        default:
                            if(!UserSession.getInstance(this).hasRole("1")
                                    &&
                                    !UserSession.getInstance(this).hasRole("26")
                                    &&
                                    !UserSession.getInstance(this).hasRole("27"))
                                bottomNav.getMenu().removeItem(R.id.action_approved);
                            else
                                bottomNav.getMenu().removeItem(R.id.action_submit);
                            break;
                    }

                    bottomNav.getMenu().removeItem(R.id.action_acknowledge);
                    break;
            }
        }

        // Clears the pending id that LeaveDetail sets for LeaveCalendarFragment.
        LeaveCalendarFragment.setPendingLeaveId("");
    }
}
