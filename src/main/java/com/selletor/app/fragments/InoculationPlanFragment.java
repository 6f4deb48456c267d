/*
 * Builds a tabbed pager from the cycle list passed in its arguments. For each cycle, in list
 * order, it creates one page fragment and one tab title from getMonthstr, so tab i and page i stay
 * paired. The TabAdapter receives both lists, the TabLayout is bound to the ViewPager, and then
 * the starting page is selected.
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.TabAdapter;
import com.selletor.app.entity.VaccineCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 接种计划: one tab per age period of the "vaccineCycles" argument, each page listing that
 * period's vaccines (InoculationPlanItemFragment). Opens on the current period (iscurr 1).
 */
public class InoculationPlanFragment extends Fragment {
    /**
     * Starts empty, so missing arguments give zero tabs and the placeholder text rather than a
     * null list.
     */
    private List<VaccineCycle> vaccineCycles = new ArrayList<VaccineCycle>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inoculation_plan, container, false);
        Bundle args = getArguments();
        // Without arguments, or without the key, the empty default is kept.
        if (args != null && args.getSerializable("vaccineCycles") != null) {
            vaccineCycles = (List<VaccineCycle>) args.getSerializable("vaccineCycles");
        }
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vPager);
        TextView noRecordText = (TextView) view.findViewById(R.id.noRecordText);

        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        int current = 0;
        for (int i = 0; i < vaccineCycles.size(); i++) {
            // Each page gets the whole list together with its own index, not just its own cycle.
            fragments.add(new InoculationPlanItemFragment(getActivity(), i, vaccineCycles));
            titles.add(vaccineCycles.get(i).getMonthstr());
            // When several cycles have iscurr 1, the last one wins because later matches overwrite
            // current; when none has it, tab 0 opens.
            if (vaccineCycles.get(i).getIscurr() == 1) {
                current = i;
            }
        }
        noRecordText.setVisibility(fragments.isEmpty() ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // For example, iscurr 1 at index 3 opens the fourth tab.
        viewPager.setCurrentItem(current);
        return view;
    }
}
