/*
 * Lets the user switch automatic price sync on or off for each of their suppliers. The list is
 * fetched once, with the arguments 1, 1 and 50, and shown through PriceSyncAdapter. A snapshot of
 * each supplier's original flag is kept in _priceSync, at the same index as in _supplierListInfos.
 * The check-all box rewrites every flag. Leaving the screen compares the current flags with the
 * snapshot; if any differ, a confirmation dialog sends setSyncPrice for each changed supplier
 * only.
 */
package com.alrodor.alrodor.activity.distribution;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.PriceSyncAdapter;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/*
 * 自动同步价格
 */
@ContentView(R.layout.distribution_auto_price_layout)
public class AutoPriceActivity extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.auto_price_list)
	ListView listView;

	@InjectView(R.id.goods_spec_edit_back_btn)
	LinearLayout btnBack;

	@InjectView(R.id.all_operate)
	CheckBox checkAll;

	private PriceSyncAdapter adapter;

	/**
	 * Empty until the load succeeds, then the same list object the adapter holds, so flag changes
	 * made here show in the adapter after notifyDataSetChanged.
	 */
	private List<SupplierListInfo> _supplierListInfos = new ArrayList<SupplierListInfo>();

	// price sync flags as loaded, used to detect changes
	private List<Integer> _priceSync = new ArrayList<Integer>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBack.setOnClickListener(this);
		initItemList();
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Before the load finishes the list is empty, so the loop never touches the
				// still-null adapter.
				if (isChecked) {
					for (int i = 0; i < _supplierListInfos.size(); i++) {
						_supplierListInfos.get(i).setPriceSync(1);
						adapter.notifyDataSetChanged();
					}
				} else {
					for (int i = 0; i < _supplierListInfos.size(); i++) {
						_supplierListInfos.get(i).setPriceSync(0);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	public void initItemList() {
		CustomProgressUtil.show(this, getString(R.string.loading), false,
				null);
		DistributionAPI
				.getMySupplierList(
						AutoPriceActivity.this,
						1,
						1,
						50,
						new DistributionAPI.OnGetMySupplierListListener() {
							@Override
							public void onGetMySupplierList(int returncode,
									List<SupplierListInfo> supplierListInfos,
									PageInfo pageDtae) {
								CustomProgressUtil.dismissProgressDialog();
								if (returncode == 1
										&& supplierListInfos != null) {
									// _priceSync is filled in list order so that index i of both
									// lists refers to the same supplier.
									_supplierListInfos = supplierListInfos;
									for(int i = 0;i<supplierListInfos.size();i++){
										_priceSync.add(supplierListInfos.get(i).getPriceSync()) ;
									}
									adapter = new PriceSyncAdapter(AutoPriceActivity.this, supplierListInfos);
									listView.setAdapter(adapter);
								} else {
									Toast.makeText(
											AutoPriceActivity.this,
											AutoPriceActivity.this
													.getString(R.string.commit_failed),
											Toast.LENGTH_LONG).show();
								}
							}
						});

	}
	
	/**
	 * Yes sends one setSyncPrice call per supplier whose flag differs from the snapshot, then
	 * finishes at once without waiting for the replies. Those replies can still toast a failure
	 * or, on code 2, restart the application. No finishes and discards the changes.
	 */
	public void saveAll(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage("设置价格同步后,您的供应商再次修改分销商品价格后,您对应的分销商品价格会被同步修改,是否确认修改？");
		  builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   if (_supplierListInfos != null) {
		 					for (int i = 0; i < _supplierListInfos.size(); i++) {
		 						if(_supplierListInfos.get(i).getPriceSync() != _priceSync.get(i)){
		 						DistributionAPI.setSyncPrice(
		 								AutoPriceActivity.this,
		 								_supplierListInfos.get(i).getId(),
		 								_supplierListInfos.get(i).getPriceSync(),
		 								new DistributionAPI.OnSyncPriceListener() {
		 									@Override
		 									public void OnSyncPrice(int returnCode) {
		 										if (returnCode == 0) {
		 											Toast.makeText(
		 													AutoPriceActivity.this
		 															.getApplicationContext(),
		 													AutoPriceActivity.this
		 															.getString(R.string.commit_failed),
		 													Toast.LENGTH_LONG).show();
		 										} else if (returnCode == 2) {
		 											AutoPriceActivity.this.restartApplication();
		 										} 
		 									}
		 								});
		 					}
		 				}
		        		   finish();
		 			}
		  }});
		  builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   finish();
		           }
		  });
		  AlertDialog alert = builder.create();
		  alert.show();
	}
	
	
	@Override
	public void onBackPressed() {
		boolean mod = false;
		// If the load failed, the list is empty, so mod stays false and the screen simply closes.
		for(int i = 0;i < _supplierListInfos.size();i++){
			if(_supplierListInfos.get(i).getPriceSync() != _priceSync.get(i)){
				mod = true;
			}
		} 
		if(mod == false){
			finish();
		}else{
			this.saveAll();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button goes through onBackPressed so it gets the same unsaved-change check.
		case R.id.goods_spec_edit_back_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
