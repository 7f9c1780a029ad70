/*
 * Shows whether the shop has guarantee trading on as a checkbox and submits the choice when the
 * user leaves. onCreate loads the shop info under a progress dialog, keeps it in _shopInfo and
 * checks the box when the stored value is 1. The back key and the back icon both go through
 * GuaranteeTradingTips, which decides whether to submit, ask for confirmation or refuse;
 * commitGuarantee sends the box state as "1" or "0".
 */
package com.alrodor.alrodor.activity.shopinfo;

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
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_guarantee_layout)
public class ShopGuaranteeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays null if loading fails. Its guarantee value is the one the leave check compares
	 * against, and it is not updated after a commit.
	 */
	private ShopInfo _shopInfo;
	
	@InjectView(R.id.checkbox)
	CheckBox checkBox;
	
	@InjectView(R.id.shopguarantee_back)
	ImageView BackIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BackIcon.setOnClickListener(this);

		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		UserAPI.getShopInfo(this, null, new UserAPI.OnGetShopInfoListener() {
			
			@Override
			public void onGetShopInfo(int returnCode, ShopInfo shopInfo) {
				// Dismissed before branching, so every outcome clears the dialog.
				CustomProgressUtil.dismissProgressDialog();
				// Code 2 restarts before shopInfo is examined; otherwise any non-null shopInfo
				// counts as success whatever the code.
				if(returnCode == 2) {
					restartApplication();
				} else if(shopInfo != null) {
					_shopInfo = shopInfo;
					// Only value 1 changes the box, to checked; it is never unchecked here, so any
					// other value leaves its initial state.
					if(shopInfo.getGuarantee() == 1) {
						checkBox.setChecked(true);
					}
				} else {
					Toast.makeText(ShopGuaranteeActivity.this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
	}
	/**
	 * Sends "1" when the box is checked and "0" when it is not. Only codes 0 and 2 are handled;
	 * success is silent.
	 */
	public void commitGuarantee() {
		String guarantee;
		if(checkBox.isChecked()) {
			guarantee = "1";
		} else {
			guarantee = "0";
		}
		IncomeAPI.setShopGuarantee(this, guarantee, new IncomeAPI.OnSetShopConfiguration() {
			
			@Override
			public void onSetShopConfiguration(int returnCode) {
				if(returnCode == 0) {
					Toast.makeText(ShopGuaranteeActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				} else if(returnCode == 2){
					restartApplication();
				}
			}
		});
	}
	
	/**
	 * Only switching the guarantee off from a stored 1 needs handling. Suppliers are refused and
	 * the box is re-checked, leaving the screen open, while others must confirm. Every other case
	 * submits the box state and closes, unless the shop info is not loaded, which only closes.
	 */
	public void GuaranteeTradingTips() {
		if(_shopInfo == null) {
			finish();
			return;
		}
		if(_shopInfo.getGuarantee() == 1) {
			if(checkBox.isChecked() == false) { 
				if(Config.getIsSupplier().equals("1")) {
					Toast.makeText(this, "供应商不能关闭担保交易", Toast.LENGTH_LONG).show();
					// Re-checking the box means the next back press reaches the checked branch and
					// submits the guarantee as on.
					checkBox.setChecked(true);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShopGuaranteeActivity.this);
			        builder.setMessage(getString(R.string.shop_info_guarantee));
			        builder.setPositiveButton(getString(R.string.yes),
			        new DialogInterface.OnClickListener() {
			        	@Override
			        	public void onClick(DialogInterface dialog, int which) {
			        		commitGuarantee();
			        		// finish is called right after commitGuarantee starts the request, not
			        		// from its callback.
			        		finish();
			        	}
			        });
			        builder.setNegativeButton(getString(R.string.cancel),
			        new DialogInterface.OnClickListener() {
			        	@Override
			        	public void onClick(DialogInterface dialog, int which) {
			        		// Cancel closes without submitting, so the stored guarantee stays on.
			        		finish();
			        	}
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
				}
			} else {
				commitGuarantee();
				finish();
			}
		} else {
			commitGuarantee();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key takes the same path as the back icon instead of closing directly.
		GuaranteeTradingTips();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.shopguarantee_back:
			GuaranteeTradingTips();
			break;
		default:
			break;
		}
	}

}
