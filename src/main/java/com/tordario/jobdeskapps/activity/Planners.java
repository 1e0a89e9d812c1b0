/*
 * Menu screen for planners, where each of five buttons opens the submitted-planner list filtered
 * by one status code in normal mode. The approval menu item opens the same list for pending
 * planners with "available" set to true, which that list treats as approval mode. Settings and
 * logout are also offered, and a confirmed logout finishes the screen.
 */
package com.tordario.jobdeskapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import callback.ActionCallback;

import app.core.ServiceFormDialogs;

import my.com.ne.jobdeskapps.R;

/**
 * Acts as the click listener for all five status buttons, which share one onClick.
 */
public class Planners extends BaseActivity implements View.OnClickListener
{
    ServiceFormDialogs dialogs;
    Button openButton;
    Button pendingButton;
    Button approvedButton;
    Button rejectButton;
    Button closeButton;

    @Override
    public void onBackPressed() { finish(); }

    @Override
    public void onClick(View v)
    {
        // A single intent is built, and each branch only adds a status code; all five branches set
        // "available" to false, so the list opens in normal mode.
        Intent intent = new Intent(this, PlannerSubmittedList.class);
        String status = "";

        // Status codes passed on: "O" open, "P" pending, "A" approved, "R" rejected, "C" closed.
        switch (v.getId()) {
            case R.id.bPlannerOpen:
                status = "O";
                intent.putExtra("status", status);
                intent.putExtra("available", false);
                break;
            case R.id.bPlannerPending:
                status = "P";
                intent.putExtra("status", status);
                intent.putExtra("available", false);
                break;
            case R.id.bPlannerApproved:
                status = "A";
                intent.putExtra("status", status);
                intent.putExtra("available", false);
                break;
            case R.id.bPlannerReject:
                status = "R";
                intent.putExtra("status", status);
                intent.putExtra("available", false);
                break;
            case R.id.bPlannerClose:
                status = "C";
                intent.putExtra("status", status);
                intent.putExtra("available", false);
                break;
        }
        // The list activity reads both extras in its onResume.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planners);

        dialogs = new ServiceFormDialogs(this);
        openButton = findViewById(R.id.bPlannerOpen);
        pendingButton = findViewById(R.id.bPlannerPending);
        approvedButton = findViewById(R.id.bPlannerApproved);
        rejectButton = findViewById(R.id.bPlannerReject);
        closeButton = findViewById(R.id.bPlannerClose);

        // All five buttons are routed to this activity's onClick, which tells them apart by view
        // id.
        openButton.setOnClickListener(this);
        pendingButton.setOnClickListener(this);
        approvedButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_planner, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_approval) {
            Intent intent = new Intent(this, PlannerSubmittedList.class);
            // Approval always targets pending planners, with "available" true so the list shows
            // the approval actions.
            intent.putExtra("status", "P");
            intent.putExtra("available", true);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        if (id == R.id.action_logout) {
            // The screen finishes only when the logout callback reports true; otherwise it stays
            // open.
            dialogs.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean result) {
                    if (result) finish();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
