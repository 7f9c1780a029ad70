/*
 * Loads the shop's freight setting, shows it as a choice between two radio buttons plus three
 * price fields, and on leaving decides whether the user changed anything. The loaded FreightInfo
 * in _freightInfo is the baseline. saveFreight compares the screen against it and either finishes
 * at once or asks, through alertDialog, whether to save. On yes, setFreight writes the screen
 * values into that same object and sends them. Server replies use code 1 for success, 0 for
 * failure and 2 for a restart of the application.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.FreightInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_freight_layout)
public class ShopFreightActivity extends BaseActivity  implements View.OnClickListener {
	@InjectView(R.id.freight_radio_all)
	RadioButton radioAll;
	@InjectView(R.id.freight_radio_apart)
	RadioButton radioApart;
	@InjectView(R.id.freight_back)
	ImageView  imageBack;
	@InjectView(R.id.freight_price)
	EditText   editPrice;
	@InjectView(R.id.freight_prive_satisfy)
	EditText   editPriceSatisfy;
	@InjectView(R.id.freight_prive_nosatisfy)
	EditText   editPriceNosatisfy;
	
	/**
	 * Stays an empty FreightInfo until the load returns code 1, and setFreight later mutates this
	 * same instance.
	 */
	public FreightInfo  _freightInfo = new FreightInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radioAll.setOnClickListener(this);
		radioApart.setOnClickListener(this);
		imageBack.setOnClickListener(this);
		
		// The progress dialog blocks the screen until the freight reply arrives, and every branch
		// of the callback dismisses it first.
		CustomProgressUtil.show(this, "加载中...", false, null);
		ShopAPI.getFreight(new ShopAPI.OnGetFreightListener() {
			
			@Override
			public void OnGetFreight(int returnCode, FreightInfo freightInfo) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
				else if (returnCode == 2) {
					restartApplication();
				}else if (returnCode == 1) {
					_freightInfo = freightInfo;
					// Type "0" maps to radioAll and any other value to radioApart, matching the
					// "0"/"1" that setFreight and saveFreight derive from the radios.
					if(freightInfo.getFreightType().equals("0") ){
						radioAll.setChecked(true);
					}else {
						radioApart.setChecked(true);
					}
					editPrice.setText(freightInfo.getFreightPrice());
					editPriceSatisfy.setText(freightInfo.getFreightSatisfyPrice());
					editPriceNosatisfy.setText(freightInfo.getFreightPrice());
				}
			}
		});

	}
	/**
	 * Copies the checked radio and the three price texts into the given object, then sends it. The
	 * caller finishes right after, so the reply only matters for the failure toast or the restart.
	 */
	public void setFreight(FreightInfo freight) {
		if(radioAll.isChecked()){
			freight.setFreightType("0");
		}else {
			freight.setFreightType("1");
		}
		freight.setFreightPrice(editPrice.getText().toString());
		freight.setFreightSatisfyPrice(editPriceSatisfy.getText().toString());
		freight.setFreightNoSatisfyPrice(editPriceNosatisfy.getText().toString());
		ShopAPI.editFreight(freight, new ShopAPI.OnEditFreightListener() {
			
			@Override
			public void OnEditFreight(int returnCode) {
				if (returnCode == 0) {
					Toast.makeText(ShopFreightActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
				else if (returnCode == 2) {
					restartApplication();
				}
			}
		});

	}
	
	/**
	 * Rebuilds the type code the same way setFreight does so it can be compared as a string. For
	 * example, radioApart checked with unchanged prices against a loaded type "0" gives "1" !=
	 * "0", so the dialog opens.
	 */
	public void saveFreight() {
		String  checkType ;
		if(radioAll.isChecked()){
			checkType = "0";
		}else {
			checkType = "1";
		}
		if(_freightInfo.getFreightType().equals(checkType) 
				&& _freightInfo.getFreightPrice().equals(editPrice.getText().toString())
				&& _freightInfo.getFreightSatisfyPrice().equals(editPriceSatisfy.getText().toString())
				&& _freightInfo.getFreightPrice().equals(editPriceNosatisfy.getText().toString())){
			finish();
		}else {
			alertDialog();
		}
		
	}	
	

	/**
	 * Either button closes the screen; only the positive one sends the edits first.
	 */
	public void  alertDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否保存对运费设置的修改");
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setFreight(_freightInfo);
				finish();   
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();   
			}
		});
		AlertDialog alert  = builder.create();
		alert.show();
	
	}
	
	@Override
	public void onBackPressed() {
		
		saveFreight();
	}

	@Override
	public void onClick(View v) {
		// Each radio click clears the other one, so after any click exactly one of the two is
		// checked.
		switch (v.getId()) {
		case R.id.freight_radio_all:
			radioApart.setChecked(false);
			break;
		case R.id.freight_radio_apart:
			radioAll.setChecked(false);
			break;
		case R.id.freight_back:
			saveFreight();
			break;
		default:
			break;
		}
		
	}
}
