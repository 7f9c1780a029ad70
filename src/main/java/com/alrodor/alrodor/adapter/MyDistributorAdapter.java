/*
 * Binds a list of distributor records to recyclable rows that show shop name, avatar, optional
 * mobile and WX contacts, and action buttons chosen by each record's approval state. Every action
 * button goes through approveDistributor with an operation code. That method shows a blocking
 * progress dialog, calls DistributionAPI, then closes the dialog in the callback and may call
 * refresh. refresh reopens DistributionViewPagerActivity on the page derived from the operate
 * value given at construction, so the screen is rebuilt rather than this adapter's list being
 * edited in place.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.distribution.DistributionViewPagerActivity;
import com.alrodor.alrodor.entity.MyDistributorInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class MyDistributorAdapter extends BaseAdapter{

	private Context _context;
	private List<MyDistributorInfo> _myDistributorInfos;
	/**
	 * Page index of the owning list; refresh sends it plus one as the page to reopen.
	 */
	private int _operate;
	
	public MyDistributorAdapter(Context context, List<MyDistributorInfo> myDistributorInfos,int operate) {
		this._context = context;
		this._myDistributorInfos = myDistributorInfos;
		this._operate = operate;
	}
	
	/**
	 * Appends to the same list object handed to the constructor, so the caller's list grows as
	 * well, then notifies the view so the new rows are drawn.
	 */
	public void addItemList(List<MyDistributorInfo> myDistributorInfos){
		_myDistributorInfos.addAll(myDistributorInfos);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return _myDistributorInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return _myDistributorInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Child views are inflated and looked up only for a fresh row; a recycled row reuses its
		// ViewHolder from the tag, so every field below must be reset on each bind or it keeps the
		// previous item's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(R.layout.distribution_myfx_item_layout, null);
			holder.textShopName = (TextView) convertView.findViewById(R.id.shop_name);
			holder.imgDistribute = (ImageView) convertView.findViewById(R.id.distributin_img);
			holder.textMoblie = (TextView) convertView.findViewById(R.id.distributor_mobile);
			holder.textWX = (TextView) convertView.findViewById(R.id.distributor_wx);
			holder.btnCancel = (Button) convertView.findViewById(R.id.btn_operate_cancel);
			holder.btnRecover = (Button) convertView.findViewById(R.id.btn_operate_recover);
			holder.btnCancelDouble = (Button) convertView.findViewById(R.id.btn_operate_cancel_double);
			holder.btnPassDouble = (Button) convertView.findViewById(R.id.btn_operate_pass_double);
			holder.layoutWX = (LinearLayout) convertView.findViewById(R.id.wx);
			holder.layoutMobile = (LinearLayout) convertView.findViewById(R.id.mobile);
			holder.layoutBtn = (LinearLayout) convertView.findViewById(R.id.double_btn);
			holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.distributor_goods);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyDistributorInfo myDistributorInfo = _myDistributorInfos.get(position);
		
		holder.textShopName.setText(myDistributorInfo.getShopName());
		
		// 0: waiting for confirmation, 1: passed, 2: not passed
		switch (myDistributorInfo.getFxState()) {
		case 0:
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnRecover.setVisibility(View.GONE);
			holder.layoutBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnRecover.setVisibility(View.GONE);
			holder.layoutBtn.setVisibility(View.GONE);
			break;
		case 2:
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnRecover.setVisibility(View.VISIBLE);
			holder.layoutBtn.setVisibility(View.GONE);
			break;
		}
		
		// An empty mobile string hides the whole mobile row instead of showing a blank label; the
		// WX check below works the same way.
		if (myDistributorInfo.getFxMobile().equals("")) {
			holder.layoutMobile.setVisibility(View.GONE);
		}
		else{
			holder.layoutMobile.setVisibility(View.VISIBLE);
			holder.textMoblie.setText(myDistributorInfo.getFxMobile());
		}
		
		if (myDistributorInfo.getFxWX().equals("")) {
			holder.layoutWX.setVisibility(View.GONE);
		}
		else{
			holder.layoutWX.setVisibility(View.VISIBLE);
			holder.textWX.setText(myDistributorInfo.getFxWX());
		}
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.default_item)
		.showImageOnFail(R.drawable.default_item).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The suffix is appended to the avatar URL as is; an empty URI or a failed load falls back
		// to the default_item drawable set in the options.
		imageLoader.displayImage(myDistributorInfo.getShopAvatar()  + "!middle", holder.imgDistribute, options);
		
		// Listeners are reattached on every bind so a recycled row acts on the record it now
		// shows; both cancel buttons send operation 2, pass sends 1 and recover sends 3.
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				approveDistributor(myDistributorInfo, 2);
			}
		});
		
		holder.btnCancelDouble.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				approveDistributor(myDistributorInfo, 2);
			}
		});
		
		holder.btnPassDouble.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				approveDistributor(myDistributorInfo, 1);
			}
		});
		
		holder.btnRecover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				approveDistributor(myDistributorInfo, 3);
			}
		});

		// Tapping the row body opens the shop page in WebViewActivity, keyed by this record's id.
		holder.layoutItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_context, WebViewActivity.class);
				intent.putExtra("url", "http://www.shop.example/?shop_id=" + myDistributorInfo.getId());
				_context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * The progress dialog is shown before the request and closed first in the callback, whatever
	 * the code. Code 1 shows the success toast then refreshes; code 0 refreshes and then shows the
	 * failed toast; code 2 and any other value only close the dialog.
	 */
	public void approveDistributor(MyDistributorInfo myDistributorInfo,int operate){
		CustomProgressUtil.show(_context, _context.getString(R.string.loading), false, null);
		DistributionAPI.setDistributorApprove(_context, operate, myDistributorInfo, new DistributionAPI.OnDistributorApproveListener() {
			
			@Override
			public void OnDistributorApprove(int returnCode) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0) {
					refresh();
					Toast.makeText(_context, _context.getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
				else if (returnCode == 2) {
					
				}
				else if (returnCode == 1) {
					Toast.makeText(_context, _context.getString(R.string.operation_success), Toast.LENGTH_LONG).show();
					refresh();
				}
			}
		});
	}
	
	/**
	 * Starts a new DistributionViewPagerActivity with current set to operate plus one, for example
	 * operate 0 reopens page 1; reloading the data is left to that activity.
	 */
	public void refresh(){
		Intent intent = new Intent(_context, DistributionViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("current", _operate + 1);
		intent.putExtras(bundle);
		_context.startActivity(intent);
	}
	
	/**
	 * Holds one row's looked-up child views so findViewById runs only when the row is first
	 * inflated.
	 */
	private class ViewHolder {
		public TextView textShopName;
		public ImageView imgDistribute;
		public TextView textMoblie;
		public TextView textWX;
		public Button btnCancel;
		public Button btnRecover;
		public Button btnCancelDouble;
		public Button btnPassDouble;
		public LinearLayout layoutWX;
		public LinearLayout layoutMobile;
		public LinearLayout layoutBtn;
		public RelativeLayout layoutItem;
	}
}
