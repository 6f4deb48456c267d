/*
 * Feeds a ViewPager its fragments and tab titles from two parallel lists, both held by reference.
 * The page count comes from the fragment list alone, so the titles list needs at least as many
 * entries as there are fragments.
 */
package com.selletor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their tab titles; fragments and titles pair by position.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as the fragment; a titles list shorter than the fragment list throws
        // IndexOutOfBoundsException here.
        return titles.get(position);
    }
}
