/*
 * Lets the user pick a province, then a city, then a district from server lists shown in one
 * ListView. onCreate fetches the province list. Each level replaces the adapter with one tagged 1,
 * 2 or 3 that is given this activity. The public methods getCityList, getDistrictList and
 * selectFinish advance the choice: they append each chosen name to a running label and keep the
 * ids. selectFinish returns result code 102 with the joined name and three area ids; the back
 * button returns 0.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.AddressAdapter;
import com.alrodor.alrodor.entity.AddressInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_address_layout)
public class AskAddressActivity extends BaseActivity {

	@InjectView(R.id.ask_list)
	ListView listView;
	@InjectView(R.id.text_address)
	TextView textAddress;
	@InjectView(R.id.ask_address_image_back)
	View imgBack;
	private AddressAdapter adapter;
	/**
	 * Names of the chosen levels joined with no separator, shown above the list and returned as
	 * "addressName"; picking A, then B, then C gives "ABC".
	 */
	private StringBuffer addressName = new StringBuffer();
	/**
	 * Ids of the chosen province and city; the district id goes straight into selectFinish's
	 * result.
	 */
	private int areaCode1;
	private int areaCode2;
	private int areaCode3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomProgressUtil.show(AskAddressActivity.this, getString(R.string.loading), false,
				null);
		UserAPI.getProvinceList(AskAddressActivity.this,
		new UserAPI.OnGetgetProvinceListLinstener() {
			@Override
			public void OnGetgetProvinceList(int returnCode,List<AddressInfo> addressInfo) {
				CustomProgressUtil.dismissProgressDialog();
				// A returnCode of 0 is treated as failure; the progress dialog is dismissed in
				// both cases.
				if (returnCode == 0) {
					Toast.makeText(AskAddressActivity.this,
							getString(R.string.commit_failed), Toast.LENGTH_LONG)
							.show();
				} else {
					adapter = new AddressAdapter(1,
							AskAddressActivity.this, AskAddressActivity.this,addressInfo);
					listView.setAdapter(adapter);
					// The label is hidden at the top level because nothing has been chosen yet.
					textAddress.setVisibility(View.GONE);
				}
			}
		});
		
		
			imgBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Result code 0 carries no data, telling the caller that no address was
					// picked.
					setResult(0);
					finish();
				}
			});
}

	/**
	 * Fetches the cities for the given province id; the name and id are stored only after a
	 * successful reply, so a failed request leaves the label and codes unchanged.
	 */
	public void getCityList(String name, int id) {
		CustomProgressUtil.show(AskAddressActivity.this, getString(R.string.loading), false,
				null);
		UserAPI.getCityList(AskAddressActivity.this, id,
		new UserAPI.OnGetCityListLinstener() {
			@Override
			public void OnGetCityList(int returnCode,List<AddressInfo> addressInfo) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0) {
					Toast.makeText(AskAddressActivity.this,
							getString(R.string.commit_failed), Toast.LENGTH_LONG)
							.show();
				} else {
					adapter = new AddressAdapter(2,
							AskAddressActivity.this, AskAddressActivity.this,addressInfo);
					listView.setAdapter(adapter);
					textAddress.setVisibility(View.VISIBLE);
					addressName.append(name);
					textAddress.setText(addressName);
					areaCode1 = id;
				}
			}
		});
		}
	
	/**
	 * Same as getCityList, one level down: it fetches the districts for a city and stores the city
	 * id as areaCode2.
	 */
	public void getDistrictList(String name, int id) {
		CustomProgressUtil.show(AskAddressActivity.this, getString(R.string.loading), false,
				null);
		UserAPI.getDistrictList(AskAddressActivity.this, id,
		new UserAPI.OnGetDistrictListLinstener() {
			@Override
			public void OnGetDistrictList(int returnCode,List<AddressInfo> addressInfo) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0) {
					Toast.makeText(AskAddressActivity.this,
							getString(R.string.commit_failed), Toast.LENGTH_LONG)
							.show();
				} else {
					adapter = new AddressAdapter(3,
							AskAddressActivity.this, AskAddressActivity.this,addressInfo);
					listView.setAdapter(adapter);
					textAddress.setVisibility(View.VISIBLE);
					addressName.append(name);
					textAddress.setText(addressName);
					areaCode2 = id;
				}
			}
		});
		}
	
	/**
	 * The district level needs no request; setResult hands the bundle back to whichever activity
	 * started this one for a result, whatever class the intent names.
	 */
	public void selectFinish(String name, int id) {
	
			addressName.append(name);
	        Bundle bundle = new Bundle();
	        bundle.putString("addressName", addressName.toString());
	        bundle.putInt("area1", areaCode1);
	        bundle.putInt("area2", areaCode2);
	        bundle.putInt("area3", id);
	        Intent i = new Intent(AskAddressActivity.this,
	        		AskToSupplierActivity.class);
	        i.putExtras(bundle);
	        setResult(102,i);
	        finish();
	}
}
