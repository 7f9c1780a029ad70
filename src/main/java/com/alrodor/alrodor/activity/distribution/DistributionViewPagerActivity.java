/*
 * Shows the shop's distributors in four tabs: all, applying, passed and not passed. A ViewPager
 * holds the fragments and a TabPageIndicator shows their titles. The extra "current" picks the
 * first tab. A shared progress dialog is shown here and dismissed by the fragments' loads. The
 * back image closes the screen.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.TabAdapter;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分销商界面
 */

public class DistributionViewPagerActivity extends FragmentActivity {
    private View imaBack;
    private TextView textTitle;
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private TabPageIndicator mIndicator;
    /**
     * Index of the tab selected on open.
     */
    int currentTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_myfx_main_layout);
        mFragments = new ArrayList<Fragment>();
        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        if(bundle!=null){
            // "current" is the fx state + 1 (MyDistributorAdapter), 0 to 3. Without extras it stays 0.
            currentTab=bundle.getInt("current");
        }
        // One fragment per distributor state. Their order in mFragments is the tab order.
        MyDistributinAllFragment tab01 = new MyDistributinAllFragment();
        MyDistributinApplyFragment tab02 = new MyDistributinApplyFragment();
        MyDistributinPassFragment tab03 = new MyDistributinPassFragment();
        MyDistributinNoPassFragment tab04 = new MyDistributinNoPassFragment();

        // Fx states -1, 0, 1, 2 in this order, so "current" indexes the right tab.
        mFragments.add(tab01);
        mFragments.add(tab02);
        mFragments.add(tab03);
        mFragments.add(tab04);
        // Shown before the pages load. Each tab's first-load callback dismisses it.
        CustomProgressUtil.show(this, getString(R.string.web_loading_img_loading_desc), false, null);
        mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
        textTitle = (TextView)findViewById(R.id.order_goods_title);
        mViewPager = (ViewPager) findViewById(R.id.id_pager);
        // The adapter serves the pages from mFragments.
        mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments, 3);
        // Keeps all four pages alive: the fragments find their views through the activity.
        mViewPager.setOffscreenPageLimit(3);
        mIndicator.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(mAdapter);
        // Selects the starting tab. For example, fx state 1 arrives as current 2, which opens
        // tab03, the passed list.
        mIndicator.setViewPager(mViewPager, currentTab);
        imaBack = findViewById(R.id.order_goods_frag_image_back);
        imaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is set here in code, not from the layout.
        textTitle.setText("我的分销商");
    }

}
