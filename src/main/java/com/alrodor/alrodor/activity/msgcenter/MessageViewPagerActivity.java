/*
 * Hosts a two-tab pager that holds a MessageOrder fragment and a MessagePerson fragment, linked to
 * a TabPageIndicator. The starting tab comes from the launching Intent's extras, and both the back
 * image and the back key open MainActivity.
 */
package com.alrodor.alrodor.activity.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageViewPagerActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private TabPageIndicator mIndicator;
    int position;
    private View imaBack;
    int currentTab; //当前ViewPage

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_layout);
        mFragments = new ArrayList<Fragment>();
        //判断显示第一个还是第二个tab
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // Without extras, currentTab and position keep their default of 0, so the first tab is
        // shown.
        if (bundle != null) {
            // Bundle.getInt also returns 0 when the key is absent.
            currentTab = bundle.getInt("current");
            position = bundle.getInt("position");
        }
        MessageOrder tab01 = new MessageOrder();
        MessagePerson tab02 = new MessagePerson();
        // The order of the adds fixes the tab order: index 0 is the order list and index 1 is the
        // person page.
        mFragments.add(tab01);
        mFragments.add(tab02);
        mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_pager);
        mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments,1);
        // 缓存加快显示时间
        mViewPager.setOffscreenPageLimit(1);
        // The adapter must be set on the pager before the indicator is linked, because the
        // indicator reads the pages and selects currentTab through that adapter.
        mIndicator.setVisibility(View.VISIBLE);
        // 设置adapter
        mViewPager.setAdapter(mAdapter);
        // 关联ViewPager
        mIndicator.setViewPager(mViewPager, currentTab);
        imaBack = (View) findViewById(R.id.order_goods_frag_image_back);
        // Opens MainActivity without finishing this activity.
        imaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MessageViewPagerActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * super is not called, so the back key does not close this activity; it starts MainActivity
     * instead.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(MessageViewPagerActivity.this, MainActivity.class);
        startActivity(i);
    }
}
