/*
 * Menu screen that opens the submitted or submitting service form lists from its layout's click
 * handlers, with settings and logout in the options menu.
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

public class ServicesMenu extends BaseActivity {

    ServiceFormDialogs messageHelper;

    @Override
    public void onBackPressed() {
        // After the inherited back handling, MainMenu is started explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, MainMenu.class));
    }

    /**
     * Layout click handler; it passes an "sfviewtype" of 0 to the submitted list.
     */
    public void onClickSubmitted(View v) {
        Intent intent = new Intent(this, ServiceFormSubmittedList.class);
        intent.putExtra("sfviewtype", 0);
        startActivity(intent);
    }

    /**
     * Layout click handler that opens the list of service forms still being submitted.
     */
    public void onClickSubmitting(View v) {
        startActivity(new Intent(this, ServiceFormSubmittingList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_menu);

        messageHelper = new ServiceFormDialogs(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }

        if (id == R.id.action_logout) {
            // The activity finishes only when logout reports success.
            messageHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean status) {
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
