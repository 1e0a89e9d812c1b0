/*
 * Shows one leave application in a tabbed pager, with a bottom bar of actions. onResume picks the
 * record by the "id" extra, used as an index into the AppsHeader cache for
 * LeaveList.selectedStatus, and trims the bar to what the user's roles and that status allow.
 * Picking an action asks for a remark, then for confirmation, then sends a new LeaveRecord through
 * LeaveRequestManager.updateLeave. On an exact "Success" reply it clears the cache for the action
 * code, refetches the list for the current status into the cache, and finishes.
 */
package com.tordario.jobdeskapps.activity.leave;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import callback.ResultCallback;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.model.LeaveRecord;
import pager.LeavePagerAdapter;
import app.leave.ui.LeaveCalendarFragment;
import app.request.LeaveRequestManager;
import app.text.TextFormatter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class LeaveDetail extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final String logTag = "LeaveDetail";
    /**
     * Static index into the cached list for the current status; it holds -1 until onResume reads
     * the "id" extra, which also gives -1 when the extra is absent.
     */
    public static int selectedIndex = -1;
    TabLayout tabLayout;
    ViewPager viewPager;
    LeavePagerAdapter pagerAdapter;
    BottomNavigationView bottomNav;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ServiceFormDialogs dialogHelper;
    LeaveRequestManager leaveService;
    ProgressDialog progressDialog;
    /**
     * Record loaded in onResume; its manager and leaveCode are copied into the update sent from
     * submitRemark.
     */
    LeaveRecord selectedLeave;

    /**
     * actionString only appears in the confirmation text, while actionCode becomes the new status,
     * e.g. "Reject" with "R". The remark typed in the input dialog goes into the record's remarks.
     */
    private void submitRemark(String actionString, final String actionCode) {
        dialogHelper.showJobServiceInput(300, "Add Remark",
                "Failed Add Remark",
                "Add Remark to this Leave Application",
                new ResultCallback() {
                    @Override
                    public void onResult(String remark, boolean isAdded) {
                        if (isAdded) {

                            // Re-reads the record from the cache by the static index, only to
                            // build the summary; this local shadows the field, and the update
                            // below uses the field through LeaveDetail.this.
                            LeaveRecord selectedLeave = (LeaveRecord) AppsHeader.getInstance().getItemsByType(LeaveList.selectedStatus).get(selectedIndex);
                            String message = "";
                            message = message + "Leave Code"+"<br/>" + selectedLeave.leaveCode + "<br/><br/>"
                                    + "Applicant"+"<br/>" + selectedLeave.userCode + "<br/><br/>"
                                    + "Action to Take" + "<br/>" + actionString + "<br/><br/>"
                                    + "Proceed the approval for this Application?";

                            // The summary uses <br/> breaks and is passed through
                            // TextFormatter.formatHtml before it is shown.
                            dialogHelper.showConfirmDialog("Confirmation", TextFormatter.formatHtml(message), -1, new ServiceFormDialogs.ConfirmCallback() {
                                @Override
                                public void onResult(boolean confirmed) {
                                    if (confirmed) {
                                        // A fresh record carries the update. userCode holds
                                        // the acting user's code, while manager and leaveCode
                                        // come from the record loaded in onResume.
                                        LeaveRecord selectedLeave = new LeaveRecord();
                                        UserSession session = UserSession.getInstance(getApplicationContext());
                                        selectedLeave.userCode = session.getUserCode();
                                        selectedLeave.manager = LeaveDetail.this.selectedLeave.manager;
                                        selectedLeave.status = actionCode;
                                        selectedLeave.remarks = remark;
                                        selectedLeave.leaveCode = LeaveDetail.this.selectedLeave.leaveCode;

                                        progressDialog.setMessage(getResources().getString(R.string.uploading_data));
                                        progressDialog.show();

                                        leaveService.updateLeave(selectedLeave, new LeaveRequestManager.LeaveCallback() {
                                            @Override
                                            public void onResult(ArrayList data, boolean isSuccess, String message) {
                                                //show message notification from ws
                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                                // Needs both the success flag and the exact text
                                                // "Success". Any other reply only closes the
                                                // progress dialog and leaves this screen open, after
                                                // the toast above has shown the message.
                                                if (isSuccess && message.equals("Success")) {
                                                    // The cleared list is the one keyed by the action
                                                    // code, e.g. "A" after an approval, not the list
                                                    // being refetched next.
                                                    AppsHeader.getInstance().clearItemsByType(actionCode);
                                                    // The refetch is keyed by the current status, so the
                                                    // list this record came from is rebuilt from the
                                                    // server.
                                                    leaveService.fetchLeaveList(UserSession.getInstance(getApplication()).getUserCode(), LeaveList.selectedStatus, new LeaveRequestManager.LeaveCallback() {
                                                        @Override
                                                        public void onResult(ArrayList data, boolean isSuccess, String message) {
                                                            // An "Empty" reply empties the cached list and a
                                                            // failure leaves it unchanged, yet the dialog is
                                                            // dismissed and the activity finishes in every case.
                                                            if (isSuccess && !message.equals("Empty")) {
                                                                if (data == null)
                                                                    Log.i(logTag, "Data is null");
                                                                // A null data is only logged and is still stored as
                                                                // the list for this status.
                                                                AppsHeader.getInstance().setItemsByType(data, LeaveList.selectedStatus);
                                                                AppsHeader.getInstance().markReloadByType(LeaveList.selectedStatus);
                                                            } else if (isSuccess)
                                                                AppsHeader.getInstance().clearItemsByType(LeaveList.selectedStatus);
                                                            progressDialog.dismiss();
                                                            LeaveDetail.this.finish();
                                                        }
                                                    });
                                                } else
                                                    progressDialog.dismiss();
                                            }
                                        });
                                    } else
                                        Toast.makeText(getApplicationContext(),
                                                getResources().getString(R.string.cancelled),
                                                Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager and the bottom bar are set up here. The bar's menu is inflated once with all
        // four actions, and onResume removes the ones that don't apply.
        setContentView(R.layout.activity_leave_detail);

        dialogHelper = new ServiceFormDialogs(this);
        progressDialog = new ProgressDialog(this);
        leaveService = new LeaveRequestManager(this);

        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new LeavePagerAdapter(fragmentManager);
        viewPager = findViewById(R.id.leave_detail_viewpager);
        tabLayout = findViewById(R.id.leave_detail_tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        bottomNav = findViewById(R.id.leave_bNavigation);
        bottomNav.inflateMenu(R.menu.menu_bottom_leave);
        bottomNav.setOnNavigationItemSelectedListener(this);

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each item maps to a label and a status code: Acknowledge "K", Approve "A", Reject "R",
        // Forward "P". Any other id returns false without acting.
        Integer id = menuItem.getItemId();
        String listAction = "";
        String actionCode = "";
        switch (id) {
            case R.id.action_acknowledge:
                listAction = "Acknowledge";
                actionCode = "K";
                break;
            case R.id.action_approved:
                listAction = "Approve";
                actionCode = "A";
                break;
            case R.id.action_reject:
                listAction = "Reject";
                actionCode = "R";
                break;
            case R.id.action_submit:
                listAction = "Forward";
                actionCode = "P";
                break;
            default:
                return false;
        }

        if (!actionCode.isEmpty())
            submitRemark(listAction, actionCode);

        // Returning false leaves the tapped item not shown as selected.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(logTag, LeaveList.selectedStatus);

        // The bar is hidden, with every action removed, unless the user has role "1" or holds both
        // function roles "14001" and "14003". For example, a user with only "14001" and no role
        // "1" sees no bar. The menu is inflated only in onCreate, so items removed here stay
        // removed on later resumes.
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

            // Status "A" keeps only Acknowledge. Status "P" drops Acknowledge and one of Approve
            // or Forward. Any other status keeps all four actions.
            switch (LeaveList.selectedStatus) {
                case "A":
                    bottomNav.getMenu().removeItem(R.id.action_approved);
                    bottomNav.getMenu().removeItem(R.id.action_reject);
                    bottomNav.getMenu().removeItem(R.id.action_submit);
                    break;
                case "P":

                    // The role set depends on the app package: roles "1", "37" or "43" for the
                    // package in the first case, and "1", "26" or "27" otherwise. Users holding
                    // one of these roles keep Approve and lose Forward; everyone else loses
                    // Approve.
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

        Intent intent = getIntent();
        // Read again on every resume from the intent that started this activity.
        selectedIndex = intent.getIntExtra("id", -1);

        // The index is applied to the cached list for LeaveList.selectedStatus as it stands at
        // this resume.
        selectedLeave = (LeaveRecord) AppsHeader.getInstance().getItemsByType(LeaveList.selectedStatus).get(selectedIndex);

        // Passes the applicant's userCode to LeaveCalendarFragment. LeaveList sets it back to an
        // empty string on its own resume.
        LeaveCalendarFragment.setPendingLeaveId(selectedLeave.userCode);
    }
}
