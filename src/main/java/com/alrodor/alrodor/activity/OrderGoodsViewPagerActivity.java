/*
 * Hosts five order-list fragments as tabs of a ViewPager with a tab indicator and opens on the tab
 * given by the "current" extra. The "position" extra is handed as a saved row to that tab's
 * fragment before the pager creates it, so the fragment can read it during its own setup. A
 * loading dialog is shown here, and both the on-screen back button and the system back key start
 * MainActivity.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.TabAdapter;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsViewPagerActivity extends FragmentActivity{

	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	int currentTab;
	private TabPageIndicator mIndicator;
	/**
	 * Saved row passed to the opening tab's fragment.
	 */
	int position;
	private View imaBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_goods_tab_layout);
		mFragments=new ArrayList<Fragment>();
		
		Intent i=getIntent();
		Bundle bundle=i.getExtras();
		// Without extras both fields stay 0, so the first tab opens at its first row; getInt also
		// returns 0 for a missing key.
		if(bundle!=null){
			currentTab=bundle.getInt("current");
			position=bundle.getInt("position");
		}
		
		OrderGoodsFragAll tab01=new OrderGoodsFragAll();
		OrderGoodsFragObligation tab02=new OrderGoodsFragObligation();
		OrderGoodsFragConsignment tab03=new OrderGoodsFragConsignment();
		OrderGoodsFraRefund tab04=new OrderGoodsFraRefund();
		OrderGoodsFragFinish tab05=new OrderGoodsFragFinish();
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		mFragments.add(tab04);
		mFragments.add(tab05);
		
		CustomProgressUtil.show(this, "加载中...", false, null);
		// Only tabs 0 to 3 take a saved row; OrderGoodsFragFinish at index 4 has no
		// setStop_position.
		if(currentTab==0){ tab01.setStop_position(position);}
		if(currentTab==1){ tab02.setStop_position(position);}
		if(currentTab==2){ tab03.setStop_position(position);}
		if(currentTab==3){ tab04.setStop_position(position);}
		
		mIndicator=(TabPageIndicator) findViewById(R.id.id_indicator);
		mViewPager=(ViewPager) findViewById(R.id.id_pager);
		mAdapter=new TabAdapter(getSupportFragmentManager(),mFragments);
		
		// With five pages, a limit of 4 keeps every fragment within range of any selected tab, so
		// all five are created and load their lists when the pager is set up.
		mViewPager.setOffscreenPageLimit(4);
		mIndicator.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(mAdapter);
		// Selects the starting tab from the "current" extra.
		mIndicator.setViewPager(mViewPager,currentTab);
		
		imaBack=(View) findViewById(R.id.order_goods_frag_image_back);
		imaBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(OrderGoodsViewPagerActivity.this,MainActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Starts MainActivity without calling super, so the back key does not finish this activity
		// itself.
		Intent i=new Intent(OrderGoodsViewPagerActivity.this,MainActivity.class);
		startActivity(i);
	}
	
}
