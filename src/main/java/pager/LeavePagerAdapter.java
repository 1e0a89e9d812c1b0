/*
 * Supplies three tabs to a view pager. Titles come from a fixed array whose length is the page
 * count, and getItem builds a new fragment for each requested position.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import leave.ui.LeaveDetailDetailsFragment;
import leave.ui.LeaveGeneralFragment;
import leave.ui.LeaveRemarksFragment;

/**
 * The three tabs of LeaveDetail: General, Details and Remarks.
 */
public class LeavePagerAdapter extends TabPagerAdapter {

    private String[] titles = {"General", "Details", "Remarks"};

    public LeavePagerAdapter(FragmentManager manager) {
        super(manager);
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
                return new LeaveGeneralFragment();
            case 1:
                return new LeaveDetailDetailsFragment();
            default:
                // Every position other than 0 and 1, including 2, yields the remarks fragment.
                return new LeaveRemarksFragment();
        }
    }
}
