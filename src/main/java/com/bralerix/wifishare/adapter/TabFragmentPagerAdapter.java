/*
 * Serves a fixed list of fragments as ViewPager pages: each position indexes the list, and the
 * page count is the list's size.
 */
package com.bralerix.wifishare.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 *  @ViewPager的Fragment适配器
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Keeps the caller's list itself, not a copy.
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
