/*
 * Lists the loans recorded against one service form and lets the user request more loan units.
 * onStart reads the "serviceformno" extra and sets the title. Because onStart runs before
 * onResume, each fetch in onResume uses that number. onResume loads the loans and installs a new
 * LoanListAdapter each time. It is also called directly by the reload action and after a
 * successful loan request. The add action fetches browsable items into a
 * SearchableExpandableAdapter, which calls back into requestLoan through the LoanRequester
 * interface.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.adapter.LoanListAdapter;
import callback.ActionCallback;
import callback.ListCallback;
import callback.LoanListCallback;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.garranor.BrowseAdapter;
import app.garranor.ProfileRecord;
import app.garranor.SearchableExpandableAdapter;
import app.request.ServerApi;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class Loans extends BaseActivity implements BrowseAdapter.LoanRequester {
    ExpandableListView            loanList;
    SearchableExpandableAdapter loanAdapter;
    ProgressDialog              progressDialog;
    ServiceFormDialogs         dialogHelper;

    /**
     * Position of the open group, or -1 before any group has been expanded. The expand listener
     * uses it to keep only one group open.
     */
    private int expandedGroup = -1;

    String serviceFormNo;
    String userCode;

    /**
     * The caller's callback hears the result first. Only on success is the list reloaded, by
     * calling onResume directly, which shows the progress dialog and fetches again.
     */
    @Override
    public void requestLoan(ProfileRecord profile, final ActionCallback callback) {
        dialogHelper.submitLoan(serviceFormNo, profile, new ActionCallback() {
            @Override
            public void onComplete(boolean success) {
                callback.onComplete(success);
                if (success)
                    onResume();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans);

        loanList = findViewById(R.id.loanListView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Starts with no items. It is filled by showItems once the add action's fetch returns.
        loanAdapter = new SearchableExpandableAdapter(this, null, "Loan Units", "GarraNor");
        loanAdapter.setLoanRequester(this);

        loanList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 2 is open and the user expands group 5, so group 2 collapses and
                // expandedGroup becomes 5. Expanding group 5 again skips the collapse.
                if (expandedGroup != -1 && groupPosition != expandedGroup){
                    loanList.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        dialogHelper = new ServiceFormDialogs(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loans, menu);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on any key opens MainMenu and then falls through to the default handling.
        // This activity is not finished.
        Intent exitIntent = new Intent(this, MainMenu.class);
        startActivity(exitIntent);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.action_add_new_loan:
                progressDialog.setMessage("Getting Loan Items...");
                progressDialog.show();
                // showItems runs whatever the outcome. A success whose message is exactly
                // "Success" only adds a log line.
                ServerApi.getInstance(this).fetchBrowser(null, "GarraNor", new ListCallback() {
                    @Override
                    public void onResult(boolean success, String message, ArrayList list) {
                        progressDialog.dismiss();

                        if (success && message.equals("Success"))
                            Log.i("GarraNor", "Succeed");

                        loanAdapter.showItems(list);
                    }
                });
                return true;
            case R.id.action_reload:
                // Reloads by rerunning onResume, which repeats the progress dialog and the fetch.
                onResume();
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
                return true;
            case R.id.action_logout:
                dialogHelper.logout(new ActionCallback() {
                    @Override
                    public void onComplete(boolean logout) {
                        if (logout){
                            finish();
                        }
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        progressDialog.setMessage("Loading Loan Units");
        progressDialog.show();

        // Every resume fetches again and replaces the list's adapter.
        ServerApi.getInstance(this).fetchLoans(serviceFormNo, new LoanListCallback() {
            @Override
            public void onResult(boolean result, ArrayList profileRecords) {
                // A successful result with records fills the list, a successful result with null
                // records toasts "Empty", and any failure toasts "Error". The list keeps its
                // previous adapter in both toast cases.
                if (result && profileRecords != null){
                    LoanListAdapter adapter = new LoanListAdapter(Loans.this, profileRecords);
                    loanList.setAdapter(adapter);
                } else if (result && profileRecords == null)
                    Toast.makeText(Loans.this, "Empty", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Loans.this, "Error", Toast.LENGTH_LONG).show();

                // Dismissed after all three outcomes, so the non-cancelable dialog never stays up
                // once the callback fires.
                progressDialog.dismiss();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        userCode = UserSession.getInstance(this).getUserCode();
        // Read again on every start, before onResume uses it to fetch.
        serviceFormNo   = getIntent().getStringExtra("serviceformno");
        setTitle("Loans [" + serviceFormNo + "]");
    }
}
