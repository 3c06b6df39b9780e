package com.jalsalix.video.playerapp.activities.adapters;

import androidx.f.a.c;
import androidx.f.a.h;
import androidx.f.a.l;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends l {
    /**
     * fragments and titles are parallel lists. addFragment appends to both, so one position
     * indexes a fragment and its title.
     */
    private final List<c> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(h manager) {
        super(manager);
    }

    @Override
    public c a(int position) {
        return fragments.get(position);
    }

    /**
     * Pages keep the order they were added in.
     */
    public void addFragment(c fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
