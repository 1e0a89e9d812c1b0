/*
 * Supplies seven job-detail tabs to a ViewPager by pairing each title in titles with a fragment
 * created once in the constructor. getCount and getPageTitle read only the titles array, while
 * getItem maps the same positions to the cached fragment instances. The array order and the switch
 * cases must therefore stay aligned, or a tab will show the wrong fragment under its title.
 */
package jobdetail.tabs;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.jobservice.detail.ActionTakenFragment;
import app.jobservice.detail.ComplaintFragment;
import app.jobservice.detail.GeneralFragment;
import app.jobservice.detail.ItemFragment;
import app.jobservice.detail.JobServicePriorityFragment;
import app.jobservice.detail.JobServiceSlaFragment;
import app.jobservice.detail.JobServiceServiceFormFragment;
import androidx.fragment.app.FragmentPagerAdapter;

public class JobDetailTabAdapter extends FragmentPagerAdapter{

    private final String TAG = "JSDetailTabAdapter";
    private JobServiceServiceFormFragment serviceFormFragment;
    private GeneralFragment generalFragment;
    private ItemFragment itemFragment;
    private JobServicePriorityFragment priorityFragment;
    private JobServiceSlaFragment slaFragment;
    private ComplaintFragment complaintFragment;
    private ActionTakenFragment actionTakenFragment;

    /**
     * Index i here must match case i in getItem, and the array length sets the page count, so
     * adding a tab means changing both.
     */
    private String[] titles = {"Job Summary","Service Forms", "Item", "Priority","SLA","Complaint","Action Taken"};
    public JobDetailTabAdapter(FragmentManager manager, Context context)
    {
        super(manager);
        // All seven fragments are built eagerly, and getItem hands back the same instance every
        // time it is asked for a position.
        generalFragment = new GeneralFragment();
        serviceFormFragment = new JobServiceServiceFormFragment();
        itemFragment = new ItemFragment();
        priorityFragment = new JobServicePriorityFragment();
        slaFragment = new JobServiceSlaFragment();
        complaintFragment = new ComplaintFragment();
        actionTakenFragment = new ActionTakenFragment();
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 6 throws ArrayIndexOutOfBoundsException instead of returning a
        // default title.
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Log.i(TAG,"position " + position);
        switch (position) {
            case 0:
                Log.i(TAG,"Fragment JobService - General has been invoked");
                return generalFragment;
            case 1:
                Log.i(TAG,"Fragment JobService - ServiceForm has been invoked");
                return serviceFormFragment;
            case 2:
                Log.i(TAG,"Fragment JobService - Item has been invoked");
                return itemFragment;
            case 3:
                Log.i(TAG,"Fragment JobService - Priority has been invoked");
                return priorityFragment;
            case 4:
                Log.i(TAG,"Fragment JobService - SLA has been invoked");
                return slaFragment;
            case 5:
                Log.i(TAG,"Fragment JobService - Complaint has been invoked");
                return complaintFragment;
            case 6:
                Log.i(TAG,"Fragment JobService - ActionTaken has been invoked");
                return actionTakenFragment;
            // Positions past 6 yield null, which the pager does not request while getCount reports
            // 7.
            default:
                return null;
        }
    }
}
