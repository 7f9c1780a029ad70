/*
 * Hosts five order fragments (all, awaiting payment, awaiting consignment, refund, finished) in a
 * ViewPager under a tab indicator. The "current" and "position" extras choose the starting tab and
 * a list position that is handed to that tab's fragment before the pager attaches it. Both the
 * back image and the system back key start MainActivity.
 */
package com.alrodor.alrodor.activity.ordermanage;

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
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsViewPagerActivity extends FragmentActivity {
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private TabPageIndicator mIndicator;
    /**
     * Both default to 0 when the intent has no extras, and Bundle.getInt also returns 0 for a
     * missing key, so the first tab opens at position 0.
     */
    int currentTab,position;
    private View imaBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_goods_tab_layout);
        mFragments=new ArrayList<Fragment>();
        Intent i =getIntent();
        Bundle bundle=i.getExtras();
        if(bundle!=null){
            currentTab=bundle.getInt("current");
            position=bundle.getInt("position");
        }
        OrderAllFragment tab01=new OrderAllFragment();
        OrderObligationFragment tab02=new OrderObligationFragment();
        OrderConsignmentFragment tab03=new OrderConsignmentFragment();
        OrderRefundFragment tab04=new OrderRefundFragment();
        OrderFinishFragment tab05=new OrderFinishFragment();

        mFragments.add(tab01);
        mFragments.add(tab02);
        mFragments.add(tab03);
        mFragments.add(tab04);
        mFragments.add(tab05);
        // A non-cancelable loading dialog is shown before the fragments load; nothing in this
        // class dismisses it.
        CustomProgressUtil.show(OrderGoodsViewPagerActivity.this, getString(R.string.web_loading_img_loading_desc), false, null);
        // Only tabs 0 to 3 receive the saved position; the finished tab at index 4 has no setter.
        // For example, current=1 and position=25 call tab02.setStop_position(25).
        if(currentTab==0){
           tab01.setStop_position(position);
        }
        if(currentTab==1){
        	
			tab02.setStop_position(position);
		}
        if(currentTab==2){
			
			tab03.setStop_position(position);
		}
        if(currentTab==3){
        	
			tab04.setStop_position(position);
		}
        
        mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_pager);
        mAdapter = new TabAdapter(getSupportFragmentManager(),mFragments,0);
        // A limit of 4 keeps all five fragments alive, so each tab loads its list once and keeps
        // its scroll state while the user swipes.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(mAdapter);
        // The second argument selects currentTab as the initially shown page.
        mIndicator.setViewPager(mViewPager,currentTab);

        imaBack = findViewById(R.id.order_goods_frag_image_back);
        imaBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // MainActivity is started on top; this activity is not finished here.
                Intent i=new Intent(OrderGoodsViewPagerActivity.this,MainActivity.class);
                startActivity(i);
				
			}
		});
    }
    @Override
    public void onBackPressed() {
        Intent i=new Intent(OrderGoodsViewPagerActivity.this,MainActivity.class);
        startActivity(i);
    }
}
