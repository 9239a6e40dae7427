/*
 * Feeds a ViewPager with one TicketFragment per title and passes position + 1 as the ticket type.
 * The titles must therefore come in the order day, week, month.
 */
package com.torvivo.busapp.direct.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The ticket-type pages, one per title: day, week and month tickets (types 1, 2, 3).
 */
public class TicketFragmentAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public TicketFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 becomes type 1. A fourth title would get type 4, which TicketFragment handles
        // with the month adapter.
        return TicketFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
