/*
 * Shows sales figures for today, yesterday and the past week. After RoboGuice sets the layout and
 * injects the back button and the fifteen text views, onCreate shows a loading dialog and asks
 * IncomeAPI for three SaleInfo records. The callback dismisses the dialog in every branch. It then
 * shows a failure toast, calls restartApplication, or fills each period's five views with browse
 * total, person total, conversion rate, order count and order amount.
 */
package com.alrodor.alrodor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.SaleInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.sales_layout)
public class SalesActivity extends BaseActivity {
	
	@InjectView(R.id.sales_btn_back) ImageView btnBack;
	@InjectView(R.id.sales_text_today_cr) TextView textTodayCr;
	@InjectView(R.id.sales_text_today_order) TextView textTodayOrder;
	@InjectView(R.id.sales_text_today_amount) TextView textTodayAmount;
	@InjectView(R.id.sales_text_today_pv) TextView textTodayPv;
	@InjectView(R.id.sales_text_today_uv) TextView textTodayUv;
	@InjectView(R.id.sales_text_yesterday_cr) TextView textYesterdayCr;
	@InjectView(R.id.sales_text_yesterday_order) TextView textYesterdayOrder;
	@InjectView(R.id.sales_text_yesterday_amount) TextView textYesterdayAmount;
	@InjectView(R.id.sales_text_yesterday_pv) TextView textYesterdayPv;
	@InjectView(R.id.sales_text_yesterday_uv) TextView textYesterdayUv;
	@InjectView(R.id.sales_text_week_cr) TextView textWeekCr;
	@InjectView(R.id.sales_text_week_order) TextView textWeekOrder;
	@InjectView(R.id.sales_text_week_amount) TextView textWeekAmount;
	@InjectView(R.id.sales_text_week_pv) TextView textWeekPv;
	@InjectView(R.id.sales_text_week_uv) TextView textWeekUv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected view fields are filled during this call, so they are used only after it.
		super.onCreate(savedInstanceState);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog is shown as not cancelable, and each callback branch dismisses it.
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		IncomeAPI.getSaleView(new IncomeAPI.OnGetSaleView() {
			@Override
			public void OnGetSaleView(int returnCode, SaleInfo todayInfo, SaleInfo yesterdayInfo,
					SaleInfo weekInfo) {
				// Code 0 means failure and 2 leads to restartApplication; any other code counts as
				// success, and all three SaleInfo objects are then read.
				if(returnCode==0){
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(SalesActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
				}else if(returnCode==2){
					CustomProgressUtil.dismissProgressDialog();
					restartApplication();
				}else{
					CustomProgressUtil.dismissProgressDialog();
					// String.valueOf prints each value in its default Java form, with no number
					// formatting.
					textTodayPv.setText(String.valueOf(todayInfo.getTotalBrowse()));
					textTodayUv.setText(String.valueOf(todayInfo.getTotalPerson()));
					textTodayCr.setText(String.valueOf(todayInfo.getAvaConverseRate()));
					textTodayOrder.setText(String.valueOf(todayInfo.getOrderCountPerDay()));
					textTodayAmount.setText(String.valueOf(todayInfo.getTotalOrderAmountPerDay()));
					
					// Same five getters as for today, read from yesterdayInfo in the same order.
					textYesterdayPv.setText(String.valueOf(yesterdayInfo.getTotalBrowse()));
					textYesterdayUv.setText(String.valueOf(yesterdayInfo.getTotalPerson()));
					textYesterdayCr.setText(String.valueOf(yesterdayInfo.getAvaConverseRate()));
					textYesterdayOrder.setText(String.valueOf(yesterdayInfo.getOrderCountPerDay()));
					textYesterdayAmount.setText(String.valueOf(yesterdayInfo.getTotalOrderAmountPerDay()));
					
					// Same five getters again, read from weekInfo.
					textWeekPv.setText(String.valueOf(weekInfo.getTotalBrowse()));
					textWeekUv.setText(String.valueOf(weekInfo.getTotalPerson()));
					textWeekCr.setText(String.valueOf(weekInfo.getAvaConverseRate()));
					textWeekOrder.setText(String.valueOf(weekInfo.getOrderCountPerDay()));
					textWeekAmount.setText(String.valueOf(weekInfo.getTotalOrderAmountPerDay()));
					// The back button's listener is set again here; onCreate already sets it, so
					// it also works after a failure.
					btnBack.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		});
		
		
		
	}
}
