/*
 * Pages a tabbed screen with fragments supplied by the caller and takes each tab's title from the
 * row of TITLES chosen by type.
 */
package com.alrodor.alrodor.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a tabbed screen. The type picks the tab titles: 0 orders, 1 messages, 2 my suppliers,
 * 3 my distributors.
 */
public class TabAdapter extends FragmentPagerAdapter {

    /**
     * One row per type and one column per page. The fragment list must not be longer than its row:
     * type 1 has two titles, so a third fragment would make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[][] TITLES = {
            {"全部", "待付款", "待发货", "退款中", "已完成"},
            {"订单消息", "个人消息"},
            {"全部", "申请中", "合作中", "未通过"},
            {"全部", "待审核", "已通过", "未通过"},
    };

    private final List<Fragment> fragments;
    private final int type;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments, int type) {
        super(fm);
        this.fragments = fragments;
        this.type = type;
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
        // An out-of-range type or position throws here instead of giving a blank title.
        return TITLES[type][position];
    }
}
