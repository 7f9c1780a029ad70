/*
 * Lets the user tick provinces for a freight area and returns the choice to the calling screen. It
 * reads the "select", "allParts" and "position" extras and loads the province list through
 * UserAPI. Only when that succeeds does it request the area id list through DeliverAPI, whose
 * entries hold comma-separated city names. Each AddressInfo's select field tracks the choice: 1 is
 * ticked, and 2 is what the check-all box writes when cleared. Confirming builds a name string and
 * a quoted id array, then returns them with result code 45. Going back returns 57 with no data.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.FreightAreaAdapter;
import com.alrodor.alrodor.entity.AddressInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_auto_price_layout)
public class FreightAreaActivity extends BaseActivity implements View.OnClickListener{
    @InjectView(R.id.price_commit)
    TextView textCommit;    //确认按钮
    @InjectView(R.id.goods_spec_edit_back_btn)
    LinearLayout btnBack;
    @InjectView(R.id.all_operate)
    CheckBox checkAll;      //全选框
    @InjectView(R.id.auto_price_list)
    ListView listView;
    String[] select;
    @InjectView(R.id.text_title)
    TextView textTitle;
    /**
     * Overwritten in onCreate by the "allParts" extra and passed to the adapter.
     */
    ArrayList<String> allParts = new ArrayList<String>();
    List<AddressInfo> _addressInfos = new ArrayList<AddressInfo>();
    /**
     * Area id list from DeliverAPI, searched by id in getCityList.
     */
    List<AddressInfo> _addressList = new ArrayList<AddressInfo>();
    private FreightAreaAdapter adapter;
    private int _position;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textTitle.setText("选择地域");
		textCommit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		textCommit.setVisibility(View.VISIBLE);
		// getExtras() must be non-null, so the launching intent has to carry these extras.
		select = getIntent().getExtras().getStringArray("select");
		allParts = getIntent().getExtras().getStringArrayList("allParts");
		_position = getIntent().getExtras().getInt("position");
		checkAll.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The check-all box can be toggled before the province list has loaded. Nothing
				// happens until it has.
				if(adapter == null || _addressInfos.isEmpty()){
					return;
				}
				if(isChecked){
					// Only the first entry's mark changes: 0 when checking all, 1 when clearing.
					_addressInfos.get(0).setMark(0);
				    for(int i =0; i < _addressInfos.size(); i++){
					   _addressInfos.get(i).setSelect(1);
					   adapter.notifyDataSetChanged();
				    }
				}else{
					_addressInfos.get(0).setMark(1);
					for(int i =0; i < _addressInfos.size(); i++){
						_addressInfos.get(i).setSelect(2);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		CustomProgressUtil.show(FreightAreaActivity.this, getString(R.string.loading), false, null);
		UserAPI.getProvinceList(FreightAreaActivity.this, new UserAPI.OnGetgetProvinceListLinstener(){
			@Override
			public void OnGetgetProvinceList(int returnCode, List<AddressInfo> addressInfo) {
				CustomProgressUtil.dismissProgressDialog();
				if(returnCode == 0){
					Toast.makeText(FreightAreaActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}else{
					// _addressInfos and the adapter get the same list reference, so the commit
					// methods read the flags that the list shows.
					_addressInfos = addressInfo;
					adapter = new FreightAreaAdapter(FreightAreaActivity.this, addressInfo, select, allParts);
					listView.setAdapter(adapter);
					DeliverAPI.getAreaIdList(FreightAreaActivity.this, new DeliverAPI.OnGeAreaIdListListener() {
						@Override
						public void onGetAreaIdList(int returnCode, List<AddressInfo> addressInfo) {
							// The dialog was already dismissed in the outer callback. This second
							// dismiss is a repeat call.
							CustomProgressUtil.dismissProgressDialog();
							if(returnCode == 0){
								Toast.makeText(FreightAreaActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
							}else{
								_addressList = addressInfo;
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Joins the names of ticked provinces with "、" and drops the trailing one-character separator.
	 * At least one entry has to be ticked, otherwise substring gets a negative end. onClick checks
	 * this before calling.
	 */
	public String commit(){
		StringBuilder sb = new StringBuilder();
		for(int i =0; i<_addressInfos.size(); i++){
			if(_addressInfos.get(i).getSelect() == 1){
				sb.append(_addressInfos.get(i).getName());
				sb.append("、");
			}
		}
		String str = sb.substring(0, sb.length()-1);
		return str;
	}
	/**
	 * Splits the matching entry's comma-separated name and ends each part with "\",\"", so the
	 * result slots between the quotes that commitAreIdAll writes.
	 */
	public String getCityList(int id){
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<_addressList.size(); i++){
			if(id == _addressList.get(i).getId()){
				String[] list = _addressList.get(i).getName().split(",");
				for(int j= 0; j<list.length; j++){
					sb.append(list[j]);
					sb.append("\",\"");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Example: ticked ids 3 and 5, with area 3 named "a,b". The builder holds ["3","a","b","5","
	 * at the end of the loop. The ] is inserted before the final comma and the last two characters
	 * are cut, giving ["3","a","b","5"].
	 */
	public String commitAreIdAll(){
		StringBuilder sb = new StringBuilder();
		sb.append("[\"");
		for(int i =0; i<_addressInfos.size(); i++){
			if(_addressInfos.get(i).getSelect() == 1){
				String str = _addressInfos.get(i).getId()+"";
				sb.append(str);
				sb.append("\",\"");
				sb.append(getCityList(_addressInfos.get(i).getId()));
			}
		}
		sb.insert(sb.length() -2, "]");
		String str = sb.substring(0, sb.length()-2);
		return str;
	}
	
	/**
	 * Builds the same array as commitAreIdAll but without the city names, for example ["3","5"].
	 */
	public String commitAreId(){
		StringBuilder sb = new StringBuilder();
		sb.append("[\"");
		for(int i =0; i<_addressInfos.size(); i++){
			if(_addressInfos.get(i).getSelect() == 1){
				String str = _addressInfos.get(i).getId()+"";
				sb.append(str);
				sb.append("\",\"");
			}
		}
		sb.insert(sb.length() -2, "]");
		String str = sb.substring(0, sb.length()-2);
		return str;
	}
	
	/**
	 * Returns the id of every province as a string, whether ticked or not.
	 */
	public ArrayList<String> commitAreIdArray(){
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int i =0; i<_addressInfos.size(); i++){
			arrayList.add(_addressInfos.get(i).getId()+"");
		}
		return arrayList;
	}
	
	
	@Override
	public void onBackPressed() {
		this.setResult(57);
		finish();
	}
 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.goods_spec_edit_back_btn:
			onBackPressed();
			break;
		case R.id.price_commit:
			boolean status = true;
			// status stays true only if no entry has select 1, which protects commit() from an
			// empty selection.
			for(int i = 0; i<_addressInfos.size(); i++){
				if(_addressInfos.get(i).getSelect() == 1){
					status = false;
				}
			}
			if(status){
				Toast.makeText(this, "没有选中区域", Toast.LENGTH_LONG).show();
			}else{
				// The intent is used only as result data for setResult, carrying the names, the id
				// array and the position that was passed in.
				Intent i = new Intent(this, FreightTemplateActivity.class);
				i.putExtra("areaNmae", commit());
				i.putExtra("areaId", commitAreIdAll());
				i.putExtra("position", _position);
				this.setResult(45, i);    
				finish();
			}
			break;
		}
	}
}
