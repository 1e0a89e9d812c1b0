/*
 * Menu screen with two click handlers that open the Planners and PlannerSubmittingList screens,
 * plus an options menu for settings and logout. onCreate creates the dialog helper that logout
 * needs, and logout closes this screen only when the helper reports success.
 */
package com.tordario.jobdeskapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import callback.ActionCallback;

import app.core.ServiceFormDialogs;

import my.com.ne.jobdeskapps.R;

/**
 * Menu that opens the planner status menu and the planner forms list.
 */
public class PlannerMenu extends BaseActivity {

    ServiceFormDialogs messageHelper;

    /**
     * Takes the clicked View so it can serve as a layout click handler; the view itself is not
     * used.
     */
    public void onClickPlanners(View v) {
        startActivity(new Intent(this, Planners.class));
    }

    public void onClickSubmitting(View v) {
        startActivity(new Intent(this, PlannerSubmittingList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_menu);

        messageHelper = new ServiceFormDialogs(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }

        if (id == R.id.action_logout) {
            messageHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean status) {
                    // A false status leaves this screen open.
                    if (status) {
                        finish();
                    }
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
