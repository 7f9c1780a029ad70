/*
 * Shows the shipping trace for one shipment, identified by the "cartNumber" intent extra. onCreate
 * shows a cancelable progress dialog, requests the trace through OrderAPI.getLogistics and fills
 * the header and list from the result. Cancelling the dialog, the back image or a failed lookup
 * each close the activity.
 */
package com.alrodor.alrodor.activity.ordermanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.API.OrderAPI.OnGetLogisticsListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.CartAdapter;
import com.alrodor.alrodor.entity.LogisticInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.order_goods_cart_layout)
public class OrderGoodsCartActivity extends BaseActivity {

	@InjectView(R.id.cart_image_back)
	ImageView imgback;
	
	@InjectView(R.id.cart_number)
	TextView textNumber;
	
	@InjectView(R.id.cart_name)
	TextView textName;
	
	private ListView list;
	
	private CartAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderGoodsCartActivity.this.finish();
			}
		});
		list=(ListView) findViewById(R.id.cart_list);
		Intent i=getIntent();
		Bundle extras=i.getExtras();
		// getExtras() must be non-null, so callers have to start this activity with a "cartNumber"
		// extra; a missing key yields a null number for the request.
		String cartNumber=extras.getString("cartNumber");
		// Cancelling the progress dialog closes the screen instead of leaving an empty list
		// behind.
		CustomProgressUtil.show(this, getString(R.string.loading), true, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				OrderGoodsCartActivity.this.finish();
			}
		});
		OrderAPI.getLogistics(OrderGoodsCartActivity.this, cartNumber, new OnGetLogisticsListener() {
			@Override
			public void onGetLogistics(int returnCode, List<LogisticInfo> _logisticInfos, LogisticInfo _logistic) {
				// The dialog is dismissed before the return code is checked, so every outcome
				// removes it.
				CustomProgressUtil.dismissProgressDialog();
				if(returnCode==0){
					Toast.makeText(getApplicationContext(), getString(R.string.order_null_logist),
							Toast.LENGTH_LONG).show();
					OrderGoodsCartActivity.this.finish();
				}else if(returnCode==2){
					// Code 2 hands control to restartApplication from BaseActivity instead of
					// showing the screen.
					restartApplication();
				}else if(returnCode==1){
					// On success the entries go to the list, and _logistic supplies the carrier
					// name and tracking number for the header.
					adapter=new CartAdapter(_logisticInfos,OrderGoodsCartActivity.this);
					list.setAdapter(adapter);
					textName.setText(_logistic.getLogisticName());
					textNumber.setText(_logistic.getLogisticNumber());
				}
			}
		});
	}

}
