/*
 * Supplies the three tabs of the trip screen. getCount fixes the page count at three. getItem
 * builds a new fragment for the position and passes the position as its section number.
 * getPageTitle reads the matching string resource from TAB_TITLES.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import my.com.ne.jobdeskapps.R;

public class TravelPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the switch in getItem: 0 is the drive log, 1 the notes, 2 the photos.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_drive_log,
            R.string.tab_notes,
            R.string.tab_photos
    };
    private final Context context;

    public TravelPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TAB_TITLES has three entries, so a position outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 give the drive log, notes and photo fragments.
        switch (position) {
            case 0:
                fragment = DriveLogFragment.newInstance(position);
                break;
            case 1:
                fragment = DriveNoteFragment.newInstance(position);
                break;
            case 2:
                fragment = DrivePhotoFragment.newInstance(position);
                break;
            default:
                fragment = DriveLogFragment.newInstance(position +1);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3; //show 3 total pages.
    }
}
