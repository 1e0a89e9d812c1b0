/*
 * Backs a two-tab leave screen in which position 0 is a list fragment and position 1 a calendar
 * fragment. Both are created once in the constructor and returned on every getItem call, so
 * applyFilter acts on the same instances the pager displays.
 */
package jobdetail.tabs;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.leave.ui.LeaveCalendarFragment;
import app.leave.ui.LeaveListFragment;
import pager.TabPagerAdapter;

public class LeaveTabAdapter extends TabPagerAdapter {

    private final String TAG = "LeaveTabAdapter";
    private Context context;
    private LeaveListFragment listFragment;
    private LeaveCalendarFragment calendarFragment;
    /**
     * Order matches the getItem positions, and the length gives the tab count.
     */
    private String[] titles = {"List", "Calender"};

    public LeaveTabAdapter(Context context, FragmentManager manager)
    {
        super(manager);
        Log.i(TAG,"Leave adapter created");
        this.context     = context;
        listFragment     = new LeaveListFragment();
        calendarFragment = new LeaveCalendarFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return listFragment;
            case 1:
                return calendarFragment;
            default:
                return null;
        }
    }

    /**
     * The list reloads with the given query, while the calendar always reloads with an empty
     * string.
     */
    public void applyFilter(String query){
        listFragment.loadLeaveList(query);
        calendarFragment.loadLeaves("");
    }
}
