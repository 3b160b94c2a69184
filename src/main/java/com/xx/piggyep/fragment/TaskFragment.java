/*
 * Builds the task tab: four order-list fragments sit in a ViewPager, and the TabLayout takes its
 * tabs from the pager. The fragment list and the tab layout are published in static fields so
 * other code can reach the lists and tabs. Both are replaced each time the view is created, so
 * they point only at the newest view and stay null before the first one.
 */
package com.xx.piggyep.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xx.piggyep.R;
import com.xx.piggyep.adapters.MyPagerAdapter;
import com.xx.piggyep.fragment.taskFragments.NotRecFragment;
import com.xx.piggyep.fragment.taskFragments.RecedFragment;
import com.xx.piggyep.fragment.taskFragments.RemoveFragment;
import com.xx.piggyep.fragment.taskFragments.SendedFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Task tab: the four order lists in a ViewPager under a TabLayout. The lists reach each other and
 * the tabs through the static fields.
 */
public class TaskFragment extends Fragment {
    /**
     * Index i holds the fragment shown under tab i, in the same order as the titles list.
     */
    public static List<Fragment> fragments;
    public static TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        List<String> titles = Arrays.asList("待接单", "已接单", "已完成", "已移除");
        fragments = new ArrayList<>();
        fragments.add(new NotRecFragment());
        fragments.add(new RecedFragment());
        fragments.add(new SendedFragment());
        fragments.add(new RemoveFragment());
        ViewPager viewPager = view.findViewById(R.id.task_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), titles, fragments));
        tabLayout = view.findViewById(R.id.task_tabs);
        // setupWithViewPager creates one tab per page title, so the loop below can index titles by
        // tab position. Custom views can only be set after this call, since the tabs do not exist
        // before it.
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom view with its title and a hidden red point.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A null parent is passed because the tab gives the view its layout params when it
            // attaches it.
            View tabView = inflater.inflate(R.layout.task_tab, null);
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(titles.get(i));
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        return view;
    }
}
