/*
 * Shows a shop's freight settings for editing and lists its delivery templates. onCreate loads the
 * freight info under a progress dialog and, only after that succeeds, requests the template list
 * to fill the ListView. _freightInfo holds the loaded values; leaving the screen runs saveFreight,
 * which compares them with the form and either closes or asks whether to submit through
 * setFreight. Coming back from the template screen with result code 61 reloads the list. In every
 * callback, return code 0 shows a failure toast, 2 restarts the application and 1 applies the
 * data.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.DeliverListAdapter;
import com.alrodor.alrodor.entity.DeliverInfo;
import com.alrodor.alrodor.entity.FreightInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The views below are used right after super.onCreate, so they must already be injected by then.
 */
@ContentView(R.layout.shopinfo_freight_layout)
public class ShopFreightActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.add_template)
	TextView textAddTemplate;
	//运费类型
	@InjectView(R.id.freight_radio_all)
	RadioButton radioAll;
	@InjectView(R.id.freight_radio_apart)
	RadioButton radioApart;
	
	@InjectView(R.id.textView4)
	TextView textView;
	//运费
	@InjectView(R.id.freight_price)
	EditText editPrice;
	@InjectView(R.id.freight_prive_satisfy)
	EditText editPriceSatisfy;
	@InjectView(R.id.freight_prive_nosatisfy)
	EditText editPriceNosatisfy;
	
	@InjectView(R.id.freight_back)
	ImageView imageBack;
	
	@InjectView(R.id.deliver_list)
	ListView listView;
	
	/**
	 * Replaced as a whole on each load, and a new adapter is built around it each time.
	 */
	List<DeliverInfo> _deliverInfos;
	
	private DeliverListAdapter adapter;
	
	/**
	 * Starts as an empty FreightInfo and is replaced by the loaded one on success; saveFreight
	 * compares the form against it, and setFreight writes the form into this same object.
	 */
	public FreightInfo _freightInfo = new FreightInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radioAll.setOnClickListener(this);
		radioApart.setOnClickListener(this);
		imageBack.setOnClickListener(this);
		textAddTemplate.setOnClickListener(this);
		// Making this label focusable and requesting focus puts the initial focus on it rather
		// than on the price fields.
		textView.setFocusable(true);  
		textView.setFocusableInTouchMode(true);  
		textView.requestFocus();  
		
		// The dialog stays up across both requests: the first callback dismisses it only on code
		// 0, otherwise the template-list callback does.
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		ShopAPI.getFreight(this, new ShopAPI.OnGetFreightListener() {
			@Override
			public void OnGetFreight(int returnCode, FreightInfo freightInfo) {
				if(returnCode == 0) {
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(getApplicationContext(),getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				} else if (returnCode == 2) {
					restartApplication();
				} else if (returnCode == 1) {
						_freightInfo = freightInfo;
						// Type "0" checks radioAll; any other value checks radioApart.
						if(freightInfo.getFreightType().equals("0"))
							radioAll.setChecked(true);
						else
							radioApart.setChecked(true);
						editPrice.setText(freightInfo.getFreightPrice());
						editPriceSatisfy.setText(freightInfo.getFreightSatisfyPrice());
						editPriceNosatisfy.setText(freightInfo.getFreightPrice());
						// The template list is requested only after the freight info has loaded,
						// so a failed first request leaves the list empty.
						DeliverAPI.getDeliverList(ShopFreightActivity.this, new DeliverAPI.OnGetDeliverListListener() {
							@Override
							public void onGetDeliverList(int returnCode,
									List<DeliverInfo> deliverInfos) {
								CustomProgressUtil.dismissProgressDialog();
								if(returnCode == 0) {
									CustomProgressUtil.dismissProgressDialog();
									Toast.makeText(getApplicationContext(),getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
								} else if (returnCode == 2) {
									restartApplication();
								} else if (returnCode == 1) {
										_deliverInfos = deliverInfos;
										adapter = new DeliverListAdapter(ShopFreightActivity.this, ShopFreightActivity.this, _deliverInfos);
										listView.setAdapter(adapter);
								}
							}
						});
				}
			}
		});
	}
	/**
	 * Writes the form into the given object in place, with type "0" when radioAll is checked and
	 * "1" otherwise and the three texts as typed, then submits it. Only codes 0 and 2 are handled;
	 * success is silent.
	 */
	public void setFreight(FreightInfo freight) {
		if(radioAll.isChecked() == true) {
			freight.setFreightType("0");
		} else {
			freight.setFreightType("1");
		}
		freight.setFreightPrice(editPrice.getText().toString());
		freight.setFreightSatisfyPrice(editPriceSatisfy.getText().toString());
		freight.setFreightNoSatisfyPrice(editPriceNosatisfy.getText().toString());
		ShopAPI.editFreight(this, freight, new ShopAPI.OnEditFreightListener() {
			@Override
			public void OnEditFreight(int returnCode) {
				if(returnCode == 0) {
					Toast.makeText(ShopFreightActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				} else if (returnCode == 2) {
					restartApplication();
				} 
			}
		});
	}
	/**
	 * Closes at once when every compared field matches _freightInfo; any difference opens the
	 * confirmation dialog. Example: loaded type "0", user checks radioApart, so check becomes "1",
	 * the first test fails and the dialog shows.
	 */
	public void saveFreight() {
		String check;
		if(radioAll.isChecked() == true) {
			check = "0";
		} else {
			check = "1";
		}
		if(_freightInfo.getFreightType().equals(check) &&
			_freightInfo.getFreightPrice().equals(editPrice.getText().toString()) &&
			_freightInfo.getFreightSatisfyPrice().equals(editPriceSatisfy.getText().toString()) &&
			_freightInfo.getFreightPrice().equals(editPriceNosatisfy.getText().toString())) {
			finish();
		} else {
			alertDialog();
		}
	}
	/**
	 * Both buttons close the screen, but only the positive one submits first, and finish is called
	 * right after setFreight starts the request rather than from its callback.
	 */
	public void alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopFreightActivity.this);
		builder.setTitle(getString(R.string.shop_info_freight));
		builder.setPositiveButton(getString(R.string.yes),
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setFreight(_freightInfo);
			finish();
		}
		});
		builder.setNegativeButton(getString(R.string.cancel),
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	@Override
	public void onBackPressed() {
		// The back key goes through the same change check as the back icon instead of closing
		// directly.
		saveFreight();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload the template list when returning from the template screen
		if(requestCode == 67 && resultCode == 61) {
			// Unlike the load in onCreate, no progress dialog is shown while this reload runs.
			DeliverAPI.getDeliverList(this, new DeliverAPI.OnGetDeliverListListener() {
				@Override
				public void onGetDeliverList(int returnCode,
						List<DeliverInfo> deliverInfos) {
					if(returnCode == 0) {
						Toast.makeText(getApplicationContext(),getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
					} else if (returnCode == 2) {
						restartApplication();
					} else if (returnCode == 1) {
							_deliverInfos = deliverInfos;
							for(int i = 0;i < _deliverInfos.size();i++) {
								Log.e("tree",_deliverInfos.get(i).getTemplateName());
							}
							adapter = new DeliverListAdapter(ShopFreightActivity.this, ShopFreightActivity.this, _deliverInfos);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()) {
		case R.id.freight_back:
			saveFreight();
			break;
		case R.id.add_template:
			i = new Intent(this, FreightTemplateActivity.class);
			i.putExtra("id", 0);
			// Request code 67 is the value onActivityResult checks before reloading the template
			// list.
			startActivityForResult(i,67);
			break;
		case R.id.freight_radio_all:
			// The two radio buttons are kept mutually exclusive by hand: clicking one unchecks the
			// other.
			radioApart.setChecked(false);
			break;
		case R.id.freight_radio_apart:
			radioAll.setChecked(false);
			break;
		}
		
	}

}
