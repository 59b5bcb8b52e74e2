/*
 * Serves ViewPager pages from a BaseFragment list: page n is fragments.get(n), and the page count
 * is the list size.
 */
package com.galrevel.property.customer.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页各分页的适配器
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public ViewpagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        // The list is kept, not copied, so a later change to its size must be followed by
        // notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
