/*
 * Entry screen with three buttons that open LeaveList for status "P", "A" or "K", passed in the
 * LEAVE_STATUS extra. One Intent is built in onCreate and reused, so each click overwrites the
 * same extra before the activity starts. The options menu opens Settings or asks to log out, and
 * this screen finishes only when the logout is confirmed.
 */
package com.tordario.jobdeskapps.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import callback.ActionCallback;
import app.core.ServiceFormDialogs;

import com.tordario.jobdeskapps.activity.Settings;

import my.com.ne.jobdeskapps.R;

/*
To display leave option.
 */
public class LeaveMenu extends AppCompatActivity implements View.OnClickListener {

    Button pendingButton;
    Button approvedButton;
    Button acknowledgeButton;
    ServiceFormDialogs dialogHelper;

    Intent leaveListIntent;

    /**
     * Key that LeaveList.onResume reads to choose its status; it is public, static and not final.
     */
    public static String LEAVE_STATUS_EXTRA = "LEAVE_STATUS";

    @Override
    public void onClick(View viewButton) {
        // Each button puts its status code into the shared intent, replacing the code an earlier
        // click put there.
        switch (viewButton.getId()) {
            case R.id.bPending:
                leaveListIntent.putExtra(LEAVE_STATUS_EXTRA, "P");
                break;
            case R.id.bApproved:
                leaveListIntent.putExtra(LEAVE_STATUS_EXTRA, "A");
                break;
            case R.id.bAcknowledge:
                leaveListIntent.putExtra(LEAVE_STATUS_EXTRA, "K");
                break;
        }

        startActivity(leaveListIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_options);

        dialogHelper = new ServiceFormDialogs(this);

        // Created once and reused for every click, so each start carries the extra set by the
        // latest click.
        leaveListIntent = new Intent(this, LeaveList.class);

        pendingButton = findViewById(R.id.bPending);
        approvedButton = findViewById(R.id.bApproved);
        acknowledgeButton = findViewById(R.id.bAcknowledge);

        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        pendingButton.setOnClickListener(this);
        approvedButton.setOnClickListener(this);
        acknowledgeButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        else if (id == R.id.action_logout) {
            dialogHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean isLogout) {
                    if (isLogout)
                        LeaveMenu.this.finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
