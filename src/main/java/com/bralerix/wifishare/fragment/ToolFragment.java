/*
 * Shows two pages, TextCodeFragment and UrlCodeFragment, in a ViewPager, with a two-state
 * SwitchView kept in step with the visible page. onCreateView must build the page list before
 * initView, because the adapter is created from mFragments there. A switch click selects page 1
 * when checked and page 0 otherwise, and MyPagerChangeListener sets the switch from the selected
 * page, so swiping and tapping both keep the two in agreement.
 */
package com.bralerix.wifishare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.adapter.TabFragmentPagerAdapter;
import com.bralerix.wifishare.base.BaseFragment;
import com.bralerix.wifishare.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends BaseFragment implements View.OnClickListener {

    private List<Fragment> mFragments;
    private TextCodeFragment textCodeFragment;
    private UrlCodeFragment urlCodeFragment;
    private TabFragmentPagerAdapter fragmentPagerAdapter;
    private ViewPager myViewPager;
    private SwitchView switchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tool, container, false);
        setStatusBarColor(rootView, R.id.tv_status_bar, 0);
        initFragment();
        initView(rootView);
        return rootView;
    }

    /**
     * List order fixes the page indices: text page at 0, URL page at 1, which both the switch
     * handler and onPageSelected assume.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        textCodeFragment = new TextCodeFragment();
        urlCodeFragment = new UrlCodeFragment();
        mFragments.add(textCodeFragment);
        mFragments.add(urlCodeFragment);
    }

    private void initView(View rootView) {
        myViewPager = rootView.findViewById(R.id.view_pager);
        myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
        // Pages are attached through this fragment's own manager.
        fragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        myViewPager.setAdapter(fragmentPagerAdapter);
        //默认显示第一个
        myViewPager.setCurrentItem(0);
        switchView = rootView.findViewById(R.id.sv_switch);
        // Checked maps to page 1 and unchecked to page 0, the same mapping onPageSelected uses in
        // reverse.
        switchView.setOnClickCheckedListener(new SwitchView.onClickCheckedListener() {
            @Override
            public void onClick(boolean isChecked) {
                if (isChecked) {
                    myViewPager.setCurrentItem(1);
                } else {
                    myViewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 exist in mFragments; any other value would leave the switch
            // unchanged.
            switch (position) {
                case 0:
                    switchView.setChecked(false);
                    break;
                case 1:
                    switchView.setChecked(true);
                    break;
            }
        }
    }
}
