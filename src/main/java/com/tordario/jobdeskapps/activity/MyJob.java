/*
 * Serves as a job menu that opens JobDesk for one job category, passing a one-letter "category"
 * code with a matching "title": "C" for Completed, "I" for In Progress and "R" for Internal
 * Repair. The View-taking handlers start those screens, the options menu opens Settings or logs
 * out, and both back and a long key press lead to MainMenu.
 */
package com.tordario.jobdeskapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import callback.ActionCallback;
import app.core.ServiceFormDialogs;

import my.com.ne.jobdeskapps.R;

public class MyJob extends BaseActivity {

    ServiceFormDialogs dialogHelper;
    @Override
    public void onBackPressed() {
        // The superclass call already finishes this screen; MainMenu is then started with a plain
        // intent instead of simply returning to whatever was below.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(MyJob.this, MainMenu.class);
        startActivity(intent);
    }

    public void onClosed(View view){
    }

    public void onCompletedJob(View view){
        Intent intent = new Intent(MyJob.this, JobDesk.class);
        intent.putExtra("category", "C");
        intent.putExtra("title", "Completed");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_job);
        // Used by the logout dialog in onOptionsItemSelected.
        dialogHelper = new ServiceFormDialogs(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_job, menu);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Any long-pressed key opens MainMenu, and the event still goes on to the default
        // handling.
        Intent intent = new Intent(MyJob.this, MainMenu.class);
        startActivity(intent);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(MyJob.this, Settings.class);

            startActivity(intent);
            return true;
        }
        // The screen closes only when the logout callback reports that the user was logged out;
        // returning true marks the item as handled either way.
        if (id == R.id.action_logout) {
            dialogHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean loggedOut) {
                    if(loggedOut)
                        finish();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onProgressClick(View view){
        Intent intent = new Intent(MyJob.this, JobDesk.class);
        intent.putExtra("category", "I");
        intent.putExtra("title", "In Progress");
        startActivity(intent);
    }

    public void onRepair(View view){
        Intent intent = new Intent(MyJob.this, JobDesk.class);
        intent.putExtra("category", "R");
        intent.putExtra("title", "Internal Repair");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
