/*
 * Creates one fragment per title: position 0 always gets Tab1Fragment whatever its title, and
 * every other position gets a PageFragment built from its title. With the resume-only behaviour
 * only the visible page reaches RESUMED. FragmentStatePagerAdapter may destroy pages and ask
 * getItem again, so getItem always builds a new fragment.
 */
package com.github.valvarex.cutout.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.github.valvarex.cutout.PageFragment;
import com.github.valvarex.cutout.Tab1Fragment;

import java.util.List;

/**
 * MainActivity's tabs: the first ("LOCAL") is Tab1Fragment, each other one the asset folder of
 * its title. Taps on cut images reach the activity's addCutTam through ImageAdapter.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> titles;

    public TabsPagerAdapter(FragmentManager fm, List<String> titles, ImageAdapter.OnAddCutTam addCutTam) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new Tab1Fragment() : new PageFragment(titles.get(position));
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
