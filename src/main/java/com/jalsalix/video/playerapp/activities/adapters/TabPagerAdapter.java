/*
 * Feeds a ViewPager with fragments and tab titles that are registered in pairs through
 * addFragment. Two parallel lists stay index-aligned, so position n gives both the nth fragment
 * and its title. Fragments should be added before the pager is attached, or notifyDataSetChanged
 * must follow, since ViewPager rejects a changed count it was not told about.
 */
package com.jalsalix.video.playerapp.activities.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * fragments and titles always grow together in addFragment, so their sizes stay equal.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This works for every position below getCount because the titles list grows with the
        // fragments list.
        return titles.get(position);
    }
}
