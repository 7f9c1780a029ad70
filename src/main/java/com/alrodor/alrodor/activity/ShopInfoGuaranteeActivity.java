/*
 * Lets the shop owner turn guarantee trading on or off. onCreate loads the shop info and ticks the
 * checkbox when its guarantee value is 1. Leaving the screen, by the back key or the back icon,
 * runs GuaranteeTradingTips. That method decides whether to ask for confirmation, submits through
 * commitGuarantee and finishes. The ShopInfo kept in _shopInfo is the state that decision reads;
 * it stays null if loading fails or returns code 2.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_guarantee_layout)
public class ShopInfoGuaranteeActivity extends BaseActivity implements View.OnClickListener{
	
	
	@InjectView(R.id.shopguarantee_back)       ImageView BackIcon;
	@InjectView(R.id.checkbox)                 CheckBox checkBox;
	
	/**
	 * Holds the guarantee value as loaded rather than as edited, so GuaranteeTradingTips can
	 * compare the old value with the checkbox. It is null until the load callback succeeds.
	 */
	private ShopInfo _shopInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		BackIcon.setOnClickListener(this);
		// The progress dialog cannot be cancelled, and the callback dismisses it first whatever
		// the return code.
		CustomProgressUtil.show(this, "加载中...", false, null);
		UserAPI.getShopInfo(null, new UserAPI.OnGetShopInfoListener() {
			
			@Override
			public void onGetShopInfo(int returnCode, ShopInfo shopInfo) {
				
				CustomProgressUtil.dismissProgressDialog();
				
				// Return code 2 restarts the app; any other code falls through to the null check
				// on shopInfo.
				if (returnCode == 2) {					
					restartApplication();
				} else {
					if (shopInfo != null) {
						_shopInfo = shopInfo;
						if(shopInfo.getGuarantee() == 1)
						{   
							checkBox.setChecked(true);
						}
						
					} else {						
						Toast.makeText(ShopInfoGuaranteeActivity.this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
					}
				}
			
			}
		});
		
	}
    /*
     * 提交担保交易的设置
     */
	public void commitGuarantee()
	{
		// The checkbox becomes the string flag sent to the server: checked gives "1", unchecked
		// gives "0".
		String guarantee;
		if(checkBox.isChecked())
		{
			guarantee = "1";
		}
		else
		{
			guarantee = "0";
		}
		IncomeAPI.setShopGuarantee(guarantee, new IncomeAPI.OnSetShopConfiguration() {			
			@Override
			public void onSetShopConfiguration(int returnCode) {
				// Return code 0 shows a failure toast and 2 restarts the app; other codes are
				// ignored.
				if(returnCode == 0)
				{
					Toast.makeText(ShopInfoGuaranteeActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();  
				}else if(returnCode == 2)
				{
					restartApplication();
				}
			}
		});
	}
	public void  GuaranteeTradingTips()
	{
		// Confirmation is asked only when guarantee was on (1) at load and is now unchecked. If shop
		// info never loaded, the screen closes without submitting; every other case submits and
		// closes at once.
		if(_shopInfo == null)
		{
			finish();
			return;
		}
		if(_shopInfo.getGuarantee() == 1 &&  !checkBox.isChecked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage("关闭担保交易后，您将不能使用订单的在线退款功能，只能手动打款给买家，请问您是否确认关闭担保交易.");
			
			builder.setPositiveButton(getString(R.string.yes),  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                	// The request is started before finish(). The Cancel button below closes
                	// without sending anything, so guarantee stays on.
                	commitGuarantee();
                	
                	finish();
                }
            });
			
			builder.setNegativeButton(getString(R.string.cancel),  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	finish();
                }
            });	
			
			AlertDialog alert = builder.create();
			
			alert.show();
		}
		else
		{
			commitGuarantee();
        	
        	finish();
		}  
	}
	@Override
	public void onBackPressed() {
		GuaranteeTradingTips();
	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shopguarantee_back:
			GuaranteeTradingTips();
			break;
		}
	}
}
