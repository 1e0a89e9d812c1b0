/*
 * Shows one job service in swipeable tabs, with a bottom bar for forwarding the job or starting or
 * continuing its service form. The tab pages come from JobDetailTabAdapter on a ViewPager, and the
 * TabLayout is bound to that pager. Each onResume reads the "id" extra and picks one of three
 * AppsHeader lists by JSFragmentA.getCategory(). It hands the matching job service to
 * GeneralFragment, sets jobNo and shows or hides the bottom items for that category. A database
 * lookup on jobNo then sets hasServiceForm, which decides both the add item's icon and title and
 * what onNavigationItemSelected does when it is tapped.
 */
package com.tordario.jobdeskapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import callback.ActionCallback;
import app.core.ServiceFormDialogs;
import app.database.FieldServiceDatabase;
import app.jobservice.detail.GeneralFragment;
import app.response.JobItem;
import com.tordario.jobdeskapps.appheader.AppsHeader;
import jobdetail.tabs.JobDetailTabAdapter;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class JobServiceDetail extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener{
    ViewPager viewPager;
    TabLayout tabLayout;
    JobDetailTabAdapter pagerAdapter;
    BottomNavigationView bottomNavigation;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Static, so it outlives this activity. onResume clears it and sets it from the item whose id
     * matches the "id" extra; setTitle, the database lookup and both bottom-bar actions all use it.
     */
    public static String jobNo = "";
    /**
     * The "id" extra read in each onResume and compared with every candidate item's jobService.id.
     */
    String selectedId = "";
    /**
     * False until the first onResume asks the database. When false, tapping the add item goes
     * through the dialog helper; when true, it opens ServiceForm directly.
     */
    boolean hasServiceForm = false;

    ServiceFormDialogs dialogHelper;

    /**
     * Both are looked up in onResume from the bottom menu inflated in onCreate, so they are null
     * until the first resume.
     */
    MenuItem addFormItem;
    MenuItem forwardItem;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The method returns true for every item, including ids not handled here, which the bottom
        // bar takes as the item being selected.
        switch (item.getItemId()){
            case R.id.action_forward:
                Intent forwardIntent = new Intent(this, JSAction.class);
                forwardIntent.putExtra("jsno", jobNo);
                // The category is read again at click time, so it is the same value onResume used
                // to choose the list only if nothing changed it in between.
                forwardIntent.putExtra("category", JSFragmentA.getCategory());
                startActivity(forwardIntent);
                break;
            case R.id.action_add_new_sf:
                // With no stored form, the dialog helper starts a new one for jobNo. Otherwise the
                // existing form is opened with jobNo under "idno".
                if (!hasServiceForm){
                    dialogHelper.startServiceFormWithPermission(jobNo);
                } else {
                    Intent intent = new Intent(this, ServiceForm.class);
                    intent.putExtra("idno", jobNo);
                    startActivity(intent);
                }
                break;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jobdetails);
        dialogHelper = new ServiceFormDialogs(this);

        /*
        * Set up Manager
        * */
        fragmentManager = getSupportFragmentManager();

        /*
         * Set up View Pager
         * */
        viewPager = findViewById(R.id.jobdetails_viewpager);

        /*
         * Set up Tab Layout
         * */
        tabLayout = findViewById(R.id.slide_jobdetail_tabs);

        /*
         * Set up Tab Adapter
         * */
        pagerAdapter = new JobDetailTabAdapter(fragmentManager, this);
        // The adapter must be set before setupWithViewPager, because the TabLayout builds its tabs
        // from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        bottomNavigation = findViewById(R.id.jobdetail_bottom_navigation);
        // The menu is inflated here so that the findItem calls in onResume, which runs after
        // onCreate, find both items.
        bottomNavigation.inflateMenu(R.menu.menu_bottom_jobservice_detail);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_job_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.action_check_location:
                locator.startLocating(this);
                return true;
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                return true;
            case R.id.action_view_submitted:
                Intent submittedIntent = new Intent(this, ServiceFormSubmittedList.class);
                // Passes the static jobNo, which is "" if onResume found no matching item.
                submittedIntent.putExtra("JobService", jobNo);
                startActivity(submittedIntent);
                return true;
            case R.id.action_logout:
                // The activity closes only when the callback reports true. Otherwise it stays
                // open.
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

        // Read on every resume from the intent that started this activity, so the same id is
        // matched again each time the screen returns.
        selectedId = getIntent().getStringExtra("id");
        Log.i("CheckID", selectedId);
        // Clearing first keeps a number from an earlier detail screen from surviving when no item
        // matches. The title, the database lookup and both actions then use "".
        jobNo = "";

        addFormItem = bottomNavigation.getMenu().findItem(R.id.action_add_new_sf);
        forwardItem = bottomNavigation.getMenu().findItem(R.id.action_forward);
        Log.d("JobServiceDetail", "Category: " + JSFragmentA.getCategory());
        // "I" searches the primary items, "R" the secondary items and "C" the alternate items. Any
        // other category leaves jobNo empty and the bottom items as the menu resource defines
        // them.
        switch (JSFragmentA.getCategory()){
            case "I":
                if (AppsHeader.getInstance().getPrimaryItems() != null){
                    for (JobItem selectedJobService : (ArrayList<JobItem>) AppsHeader.getInstance().getPrimaryItems()){
                        // The compareTo test repeats the equals test. The first matching item wins
                        // because of the break, and later duplicates of the same id are ignored.
                        if (selectedJobService.jobService.id.equals(selectedId)){
                            if (selectedJobService.jobService.id.compareTo(selectedId) == 0){
                                GeneralFragment.setJobService(selectedJobService.jobService);
                                jobNo = selectedJobService.jobService.jobServiceNo;
                                break;
                            }
                        }
                    }
                } else {
                    // finish() only schedules the close, so the rest of onResume still runs with
                    // the cleared jobNo.
                    finish();
                }

                // Category "I" enables both the service-form action and forwarding.
                addFormItem.setVisible(true);
                addFormItem.setEnabled(true);
                forwardItem.setVisible(true);
                forwardItem.setEnabled(true);
                Log.d("JobServiceDetail", "In Progress Selected");
                break;
            case "R":
                if (AppsHeader.getInstance().getSecondaryItems() != null){
                    for (JobItem selectedJobService : (ArrayList<JobItem>) AppsHeader.getInstance().getSecondaryItems()){
                        if (selectedJobService.jobService.id.equals(selectedId)){
                            if (selectedJobService.jobService.id.compareTo(selectedId) == 0){
                                GeneralFragment.setJobService(selectedJobService.jobService);
                                jobNo = selectedJobService.jobService.jobServiceNo;
                                break;
                            }
                        }
                    }
                } else {
                    finish();
                }

                // Category "R" hides the service-form action and keeps forwarding.
                addFormItem.setVisible(false);
                addFormItem.setEnabled(false);
                forwardItem.setVisible(true);
                forwardItem.setEnabled(true);
                Log.d("JobServiceDetail", "Repair Selected");
                break;
            case "C":
                if (AppsHeader.getInstance().getAlternateItems() != null){
                    for (JobItem selectedJobService : (ArrayList<JobItem>) AppsHeader.getInstance().getAlternateItems()){
                        if (selectedJobService.jobService.id.equals(selectedId)){
                            if (selectedJobService.jobService.id.compareTo(selectedId) == 0){
                                GeneralFragment.setJobService(selectedJobService.jobService);
                                jobNo = selectedJobService.jobService.jobServiceNo;
                                break;
                            }
                        }
                    }
                } else {
                    finish();
                }

                // Category "C" hides both actions, so this screen is view-only.
                addFormItem.setVisible(false);
                addFormItem.setEnabled(false);
                forwardItem.setVisible(false);
                forwardItem.setEnabled(false);
                Log.d("JobServiceDetail", "Completed Selected");
                break;
        }

        // The title is the job number, which is blank when nothing matched.
        setTitle(jobNo);

        FieldServiceDatabase database = new FieldServiceDatabase(this);
        // The database is opened and closed within this resume. The result is kept in
        // hasServiceForm for the click handler.
        hasServiceForm = database.hasServiceForm(jobNo);
        database.close();

        // The icon and title swap tells the user whether tapping continues an existing form or
        // adds a new one.
        if (hasServiceForm){
            Log.i("CheckBottom", "running");
            addFormItem.setIcon(R.drawable.ic_assignment_black);
            addFormItem.setTitle(R.string.action_continue_serviceform);
        } else {
            Log.i("CheckBottom", "is not picked");
            addFormItem.setIcon(R.drawable.ic_note_add_black);
            addFormItem.setTitle(R.string.action_add_serviceform);
        }
    }
}
