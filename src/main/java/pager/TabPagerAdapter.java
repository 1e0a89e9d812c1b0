/*
 * Shared base that passes the fragment manager to FragmentPagerAdapter; subclasses provide the
 * pages, titles and count.
 */
package pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base of the tab adapters: a FragmentPagerAdapter over the given fragment manager.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
