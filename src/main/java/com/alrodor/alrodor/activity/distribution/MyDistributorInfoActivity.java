/*
 * Shows the distributor's mobile, QQ and WX contact fields and an auto-purchase checkbox, and lets
 * the user edit them. onCreate wires the clicks and the checkbox listener, then initInfo loads the
 * contact info and chains a second request for the auto-purchase state. Checkbox changes go to
 * IncomeAPI.setAutoPurchase at once. Contact edits are saved only when leaving: the back key, the
 * back image and the two navigation links all pass through checkInfo. checkInfo compares the
 * fields with the loaded copy and, if any differ, asks whether to save before it moves on.
 */
package com.alrodor.alrodor.activity.distribution;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.DistributorInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_my_info_layout)
public class MyDistributorInfoActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.myinfo_image_back)
	View imgBack;
	@InjectView(R.id.my_supplier_list)
	TextView textMySupplier;
	@InjectView(R.id.supplier_auto_price)
	TextView textAutoPrice;
	@InjectView(R.id.myinfo_edit_phone)
	EditText editMobile;
	@InjectView(R.id.myinfo_edit_qq)
	EditText editQQ;
	@InjectView(R.id.myinfo_edit_wx)
	EditText editWX;
	@InjectView(R.id.auto_buy)
	CheckBox checkAutoPrice;
	/**
	 * Baseline that checkInfo compares the edit fields against; initInfo replaces it with the
	 * loaded object, and it takes the edits before a save.
	 */
	private DistributorInfo _distributorInfos = new DistributorInfo();
	/**
	 * Holds "1" when checked and "0" when unchecked; this is the value sent to
	 * IncomeAPI.setAutoPurchase.
	 */
	private String autoPurchase;
	// Set once the stored auto-purchase state is shown, so loading it does not trigger an update
	private boolean startListener;
	
	
	/**
	 * Tags for checkInfo: BACK finishes the activity, MYSUPPLIER opens
	 * MySupplierViewPagerActivity, and any other value, PRICESYNC included, opens
	 * AutoPriceActivity.
	 */
	private final static int BACK = 0;
	private final static int MYSUPPLIER = 1;
	private final static int PRICESYNC = 2;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textMySupplier.setFocusable(true);
		textMySupplier.setFocusableInTouchMode(true);
		// Giving this text view focus at start keeps the three edit fields from holding the
		// initial focus.
		textMySupplier.requestFocus();
		imgBack.setOnClickListener(this);
		textMySupplier.setOnClickListener(this);
		textAutoPrice.setOnClickListener(this);
		checkAutoPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each user toggle is sent immediately; there is no later save step for this
				// setting.
				if(startListener){
					if(isChecked)
						autoPurchase = "1";
					else
						autoPurchase = "0";
	    				IncomeAPI.setAutoPurchase(MyDistributorInfoActivity.this, autoPurchase, new IncomeAPI.OnSetAutoPurchase() {
					@Override
					public void onSetAutoPurchase(int returnCode) {
						// Result codes: 0 shows the failure toast, 2 calls restartApplication, and
						// any other code shows the success toast.
						if(returnCode == 0){
							Toast.makeText(MyDistributorInfoActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
						}else if(returnCode == 2){
							restartApplication();
						}else{
							Toast.makeText(MyDistributorInfoActivity.this, getString(R.string.income_set_succeed), Toast.LENGTH_LONG).show();
						}
					}
				});
				}
			}
		});
		initInfo();
	}
	
	public void initInfo(){
		// Shown once here and dismissed in both callbacks below, so it closes whichever request
		// ends the chain.
		CustomProgressUtil.show(MyDistributorInfoActivity.this, getString(R.string.loading),false,null);
		DistributionAPI.getFxinfoList(this, new DistributionAPI.OnGetFxinfoListListener() {
			@Override
			public void onGetFxinfoList(int returnCode, DistributorInfo distributorInfos) {
				CustomProgressUtil.dismissProgressDialog();
				// Codes other than 0 and 1 do nothing, which leaves the fields empty and the
				// checkbox listener inactive.
				if(returnCode == 0){
					Toast.makeText(MyDistributorInfoActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}else if(returnCode == 1){
					_distributorInfos = distributorInfos;
					editWX.setText(distributorInfos.getFxWX());
					editMobile.setText(distributorInfos.getFxMobile());
					editQQ.setText(distributorInfos.getFxQQ());
					// The auto-purchase state is fetched only after the info loads; if the first
					// request fails, startListener stays false and toggling the checkbox sends
					// nothing.
					DistributionAPI.getAutoPurchase(MyDistributorInfoActivity.this, new DistributionAPI.OnGetAutoPurchaseListner() {
						
						@Override
						public void OnGetAutoPurchase(int returnCode, String autoPurchase) {
							CustomProgressUtil.dismissProgressDialog();
							if(returnCode == 0){
								Toast.makeText(MyDistributorInfoActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
							}else if(returnCode == 1){
								// Only the exact string "1" checks the box; any other value
								// unchecks it. setChecked runs before startListener is set, so
								// this change made by the code is not sent back to the server.
								if(autoPurchase.equals("1")){
								    	checkAutoPrice.setChecked(true);
								    	startListener = true;
								}else{
									checkAutoPrice.setChecked(false);
									startListener = true;
								}
							}
						}
					});
				}
			}
		});
	}
	
	public void checkInfo(int tag){
		// Navigation goes ahead directly only when mobile, QQ and WX all equal the loaded values;
		// any single difference opens the save prompt.
		if((_distributorInfos.getFxMobile().equals(editMobile.getText().toString()) && _distributorInfos.getFxQQ().equals(editQQ.getText().toString()) && _distributorInfos.getFxWX().equals(editWX.getText().toString()))){
			if(tag == BACK){
				finish();
			}else if(tag == MYSUPPLIER){
				Intent i = new Intent(this,MySupplierViewPagerActivity.class);
				startActivity(i);
			}else{
				Intent i = new Intent(this,AutoPriceActivity.class);
				startActivity(i);
			}
		}else{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.shop_info_hint);
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
			   {
			    public void onClick(DialogInterface dialog, int id)
			    {
			     // Copying the edits into the baseline first means a later checkInfo treats them
			     // as unchanged.
			     if(_distributorInfos != null){
			    		_distributorInfos.setFxMobile(editMobile.getText().toString());
			    		_distributorInfos.setFxWX(editWX.getText().toString());
			    		_distributorInfos.setFxQQ(editQQ.getText().toString());
				     // The navigation below runs as soon as this call returns, without waiting for
				     // OnFxInfo.
				     DistributionAPI.setFxInfo(MyDistributorInfoActivity.this, _distributorInfos, new DistributionAPI.OnFxInfoListener() {
						@Override
						public void OnFxInfo(int returnCode) {
							// Code 0 shows the failure toast and 2 calls restartApplication; any
							// other code shows nothing.
							if(returnCode == 0){
								Toast.makeText(MyDistributorInfoActivity.this.getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
							}else if(returnCode == 2){
								restartApplication();
							}
						}
					});
			     }
			     
			     if(tag == BACK){
					finish();
				}else if(tag == MYSUPPLIER){
					Intent i = new Intent(MyDistributorInfoActivity.this,MySupplierViewPagerActivity.class);
					startActivity(i);
				}else{
					Intent i = new Intent(MyDistributorInfoActivity.this,AutoPriceActivity.class);
					startActivity(i);
				}
			    }
			   });

			// Declining skips the save but still goes to the same place the positive button would.
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
			   {
			    public void onClick(DialogInterface dialog, int id)
			    {
			     if(tag == BACK){
						finish();
					}else if(tag == MYSUPPLIER){
						Intent i = new Intent(MyDistributorInfoActivity.this,MySupplierViewPagerActivity.class);
						startActivity(i);
					}else{
						Intent i = new Intent(MyDistributorInfoActivity.this,AutoPriceActivity.class);
						startActivity(i);
					}
			    }
			   });
			 AlertDialog alert = builder.create();
			 alert.show();
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through checkInfo instead of super, so the activity closes only through
		// finish there, after any save prompt.
		checkInfo(BACK);
	}
	
	@Override
	public void onClick(View v) {
		// All three clickable views go through checkInfo, so each way out checks for unsaved
		// contact edits first.
		switch (v.getId()) {
			case R.id.myinfo_image_back:
				checkInfo(BACK);
				break;
			case R.id.my_supplier_list:
				checkInfo(MYSUPPLIER);
				break;
			case R.id.supplier_auto_price:
				checkInfo(PRICESYNC);
				break;
			default:
				break;
		}
	}
}
