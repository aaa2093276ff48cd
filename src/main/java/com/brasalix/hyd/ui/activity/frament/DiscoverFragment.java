/*
 * Hosts the discover screen: a ViewPager filled by DiscoverFragmentAdapter, whose page fragments
 * sit in this fragment's child FragmentManager, and a TabLayout tied to it with custom tab views.
 * initViewPager must run before initTabLayout, because setupWithViewPager builds the tabs from the
 * pager adapter's pages and the label loop counts those tabs.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasalix.hyd.ui.adapter.DiscoverFragmentAdapter;
import com.brasalix.hyd.ui.slefdefined.MyTabItem;

import wen.ddsjw.mhd.R;

public class DiscoverFragment extends Fragment {
    private DiscoverFragmentAdapter discoverFragmentAdapter;

    private ViewPager discoverfragmentviewpager;
    private TabLayout discoverfragmenttablayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.discover_fragment,container,false);
        discoverfragmentviewpager=(ViewPager)view.findViewById(R.id.discover_fragment_viewpager);
        discoverfragmenttablayout=(TabLayout)view.findViewById(R.id.sliding_tabs);

        // The child fragment manager ties the page fragments to this fragment instead of to the
        // activity.
        discoverFragmentAdapter=new DiscoverFragmentAdapter(getChildFragmentManager(),getActivity());
        initViewPager();
        initTabLayout();
        return view;
    }
    private void initTabLayout(){
        discoverfragmenttablayout.setupWithViewPager(discoverfragmentviewpager);
        discoverfragmenttablayout.setTabMode(TabLayout.MODE_FIXED);
        discoverfragmenttablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        discoverfragmenttablayout.setBackgroundResource(R.drawable.corners_blackground);
        // One custom tab item per tab created by setupWithViewPager. The four labels are taken by
        // position, so the adapter must give at most four pages or strings[i] throws.
        MyTabItem[] tabs=new MyTabItem[discoverfragmenttablayout.getTabCount()];
        String[] strings={"时尚潮流","明星电影","阅读动漫","使用帮助"};
        for(int i=0;i<discoverfragmenttablayout.getTabCount();i++){
            TabLayout.Tab tab=discoverfragmenttablayout.getTabAt(i);
            tabs[i]=new MyTabItem(getActivity());
            assert tab != null;
            tab.setCustomView(tabs[i].getDiscoverTabView(strings[i]));
        }
    }
    private void initViewPager(){
        discoverfragmentviewpager.setAdapter(discoverFragmentAdapter);
    }
}
